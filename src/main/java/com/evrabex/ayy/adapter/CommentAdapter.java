package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.Comment;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringUtils2;

import java.util.List;

/** The rows of a review list: the guest's avatar and name, the date and the text. */
public class CommentAdapter extends BaseAdapter {

	private final Context context;
	private List<Comment> comments;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	/** Shows this list from now on (the caller notifies). */
	public void setData(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		}
		Comment comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.comment_name)).setText(comment.getNickname());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getDate());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
		String url = comment.getAvatar();
		if (StringUtils2.isNotEmpty(url) && url.indexOf("null") == -1) {
			ImageLoader.getInstance(context).display(avatar, url, R.drawable.default_avatar);
		} else {
			avatar.setTag(null); // a recycled row drops its earlier image
			avatar.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}
}
