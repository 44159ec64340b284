// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): a session event (never reported here).
package com.iflytek.cloud.speech;

public class SpeechEvent {
}
