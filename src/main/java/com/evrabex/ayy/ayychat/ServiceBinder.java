package com.evrabex.ayy.ayychat;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import com.evrabex.ayy.ayychat.bean.SendOutputBean;
import com.evrabex.ayy.util.ToastUtil;

/**
 * The chat service's binder. Transaction 1 sends a chat message: the data holds the receiver's
 * id, the receiver's nick and the text; the reply gets 1 when it went out on the socket, else 0.
 */
class ServiceBinder extends MQCountService.MyBinder {

	ServiceBinder(MQCountService service) {
		super(service);
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1) {
			return super.onTransact(code, data, reply, flags);
		}
		SendOutputBean bean = new SendOutputBean();
		bean.type = "message";
		bean.to = data.readString();
		bean.to_nick = data.readString();
		bean.body = data.readString();
		bean.from = service.customerUid;
		bean.nick = service.getSharedPreferences("muniaoSp", Context.MODE_PRIVATE).getString("uname", "");
		bean.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		boolean sent = false;
		try {
			MQCountService.socket.send(JsonUtil.toJson(bean));
			sent = true;
		} catch (Exception e) {
			ToastUtil.log("chat message not sent: " + e);
		}
		if (reply != null) {
			reply.writeInt(sent ? 1 : 0);
		}
		return true;
	}
}
