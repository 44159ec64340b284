package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.Comment;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** The rows of a review list: the guest's avatar and name, the date and the text. */
public class CommentAdapter extends ItemAdapter<Comment> {

	public CommentAdapter(Context context, List<Comment> comments) {
		super(context, comments);
	}

	/** Shows this list from now on (the caller notifies). */
	public void setData(List<Comment> comments) {
		items = comments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_comment, convertView, parent);
		Comment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.comment_name)).setText(comment.getNickname());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getDate());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		Pictures.show(ImageLoader.getInstance(context), (ImageView) convertView.findViewById(R.id.comment_avatar),
				Pictures.known(comment.getAvatar()), R.drawable.default_avatar);
		return convertView;
	}
}
