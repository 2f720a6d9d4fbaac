/*
 * Binds each DiaryRo of a DiariesRo to a row showing its area name and recording date, and reports
 * long-pressed rows to a DiaryClickListener. The adapter holds the DiariesRo by reference.
 * setDiaries swaps it without notifying, so the caller must call notifyDataSetChanged. Each view
 * holder reads the adapter's current list at press time, not the item it was bound with.
 */
package com.galmelor.ski.app.view.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmelor.ski.app.R;
import com.galmelor.ski.app.remote.ro.DiariesRo;
import com.galmelor.ski.app.remote.ro.DiaryRo;

class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.DiaryViewHolder> {
	interface DiaryClickListener {
		void onDiaryClicked(DiaryRo diary);
	}

	private DiariesRo diaries;
	private DiaryClickListener listener;

	DiaryAdapter(DiariesRo diaries, DiaryClickListener listener) {
		this.diaries = diaries;
		this.listener = listener;
	}

	void setDiaries(DiariesRo value) {
		diaries = value;
	}

	@Override
	public int getItemCount() {
		// Needs a non-null DiariesRo with a non-null list; the activity passes an empty one at
		// creation, giving zero rows.
		return diaries.getDiaries().size();
	}

	@Override
	public void onBindViewHolder(DiaryViewHolder holder, int position) {
		DiaryRo diary = diaries.getDiaries().get(position);
		holder.getAreaNameView().setText(diary.getAreaName());
		holder.getAreaDateView().setText(diary.getDateOfRecording());
	}

	@Override
	public DiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing parent with attachToRoot false gives the row layout params from the RecyclerView
		// without adding it; the RecyclerView attaches it itself.
		View rowView = inflater.inflate(R.layout.diary_itemrow, parent, false);
		return new DiaryViewHolder(rowView);
	}

	class DiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private final TextView areaNameView;
		private final TextView areaDateView;

		private final View rowView;

		TextView getAreaNameView() {
			return areaNameView;
		}

		TextView getAreaDateView() {
			return areaDateView;
		}

		DiaryViewHolder(View rowView) {
			super(rowView);

			this.rowView = rowView;
			// Returning true from onLongClick consumes the press, so a long press does not also
			// fire onClick.
			rowView.setOnClickListener(this);
			rowView.setOnLongClickListener(this);

			areaNameView = rowView.findViewById(R.id.areaName);
			areaDateView = rowView.findViewById(R.id.areaDate);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public boolean onLongClick(View v) {
			// Looks up the diary at the adapter position in the adapter's current list, at the
			// moment of the press. A row pressed while the list is refreshed has no position.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				listener.onDiaryClicked(diaries.getDiaries().get(position));
			}
			return true;
		}
	}
}
