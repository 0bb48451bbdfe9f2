/*
 * Backs a grid of emoji keys. The list holds each key's text, and each cell is a Button inflated
 * from item_chat_face_image. The entry "emotion_del_normal.png" is drawn as a delete icon instead
 * of text. Taps are forwarded by position to the OnItemClickListener set through
 * setmOnItemClickListener.
 */
package com.talveria.app.ui.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talveria.app.R;

import java.util.List;

public class FaceGVAdapter extends BaseAdapter {
	private static final String TAG = "FaceGVAdapter";
	private List<String> list;
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;

	public FaceGVAdapter(List<String> list, Context mContext){
		this.list = list;
		this.mContext = mContext;
	}

	/**
	 * Drops the Context reference. Call this only after the grid stops asking for cells, since
	 * getView inflates new cells from this Context.
	 */
	public void clear(){
		mContext = null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHodler {
		Button faceButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A fresh view is inflated, and its button is cached in the view's tag. A recycled view
		// reuses that cached holder instead of calling findViewById again.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_face_image, null);
			viewHodler.faceButton = convertView.findViewById(R.id.face_img);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		try {
			String emotionName = list.get(position);
			// The delete entry gets empty text and the delete drawable. Every other entry resets
			// the background to transparent, so a recycled cell that showed the delete key does
			// not keep its icon.
			if(!"emotion_del_normal.png".equals(emotionName)){
				viewHodler.faceButton.setText(emotionName);
				viewHodler.faceButton.setBackgroundResource(android.R.color.transparent);
			} else {
				viewHodler.faceButton.setText("");
				viewHodler.faceButton.setBackgroundResource(R.drawable.icon_emotion_del_normal);
			}

			// The listener field is read at tap time, so a listener set after the grid is drawn
			// still gets clicks. The position is the index into the constructor's list.
			viewHodler.faceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnItemClickListener != null){
						mOnItemClickListener.setOnItemListener(position);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public OnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}
	public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * Receives the tapped index into the list passed to the constructor.
	 */
	public interface OnItemClickListener {
		void setOnItemListener(int position);
	}

}
