package com.evrabex.ayy.photo;

import java.util.ArrayList;
import java.util.List;

/** One folder (MediaStore bucket) of the device's pictures, newest first. */
public class ImageBucket {

	public String bucketId;
	public String bucketName;
	public List<ImageItem> images = new ArrayList<ImageItem>();
}
