/*
 * Renders chat messages as bubbles, choosing the left or right layout by comparing each message's
 * sender with the user id read from the "LoginInfo" preferences when the adapter is built. Both
 * sides show the sender name in blue on the first line and the message text below it. Messages
 * from the current user get the sent background and right marker and align right; all others get
 * the received background and left marker and align left. update_adapter swaps in a new list and
 * refreshes.
 */
package com.adapter.tespec;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.veltevan.tespec.R;
import com.jalrito.espec.message_structure;

import java.util.ArrayList;

public class chat_adapter extends BaseAdapter
{
	public static class ViewHolder
	{
		private TextView messge;
		private int position;
		private ImageView marker;
		private ImageView markerright;

	}

	LayoutInflater inflater;
	Context context;
	ArrayList<message_structure> alldata;

	/**
	 * Read once in the constructor, so a later login change is not seen until a new adapter is
	 * made.
	 */
	String userid;

	public chat_adapter(Context context,ArrayList<message_structure> all_data)
	{
		this.context=context;
		alldata=all_data;
		inflater=LayoutInflater.from(this.context);

		userid=context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("userid", "");
	}

	@Override
	public int getCount()
	{
		return  alldata.size();
	}

	/**
	 * Keeps the given list reference without copying it, so later changes to the caller's list
	 * appear on the next refresh.
	 */
	public void update_adapter(ArrayList<message_structure> msg){
		this.alldata=msg;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return alldata.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.custom_cell_chat_listview, null);

			holder.messge=(TextView)convertView.findViewById(R.id.chat_text_notification);
			holder.marker=(ImageView)convertView.findViewById(R.id.marker);
			holder.markerright=(ImageView)convertView.findViewById(R.id.marker_right);
			convertView.setTag(holder);
		}

		else
			holder=(ViewHolder)convertView.getTag();

		holder.position=position;

		// A null sender throws here; an empty stored user id matches only messages whose sender is
		// empty.
		if(!alldata.get(holder.position).getMessageby().equals(userid))
		{

			String message=alldata.get(position).getMessageby();
			SpannableStringBuilder builder=new SpannableStringBuilder();
			SpannableString messageby=new  SpannableString(message);
			// The span covers the whole name: for sender "driver1" it colours characters 0 to 7,
			// and the message follows after a newline.
			messageby.setSpan(new ForegroundColorSpan(Color.BLUE), 0, messageby.length(), 0);
            builder.append(messageby);
            builder.append("\n"+alldata.get(position).getMessage());
            holder.messge.setText(builder, BufferType.SPANNABLE);
            holder.messge.setBackgroundResource(R.drawable.chatreceive);
            // Both markers are set on every bind because a recycled row may still hold the other
            // side's state; the gravity cast that follows requires the row layout's root to be a
            // LinearLayout.
            holder.markerright.setVisibility(View.INVISIBLE);
            holder.marker.setVisibility(View.VISIBLE);
            ((LinearLayout)convertView).setGravity(Gravity.LEFT);
		}

		else
		{
			String msg=alldata.get(position).getMessageby();
			SpannableStringBuilder builder=new SpannableStringBuilder();
			SpannableString messageby=new  SpannableString(msg);
			messageby.setSpan(new ForegroundColorSpan(Color.BLUE), 0, msg.length(), 0);
            builder.append(messageby);
            builder.append("\n"+alldata.get(position).getMessage());
            holder.messge.setText(builder, BufferType.SPANNABLE);
            holder.marker.setVisibility(View.INVISIBLE);
            holder.markerright.setVisibility(View.VISIBLE);
            holder.messge.setBackgroundResource(R.drawable.chatsend);
            ((LinearLayout)convertView).setGravity(Gravity.RIGHT);
		}
		
		return convertView;
	}
}
