/*
 * Lists a node's comments in a ListView through ListBlognoneCommentAdapter. The list sits in a
 * static field, so setComments must be called before the view is created. onDestroy sets it back
 * to null, so it must be set again before any new view.
 */
package com.solrovik.blognone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovik.blognone.R;
import com.solrovik.blognone.adapter.ListBlognoneCommentAdapter;
import com.solrovik.blognone.parser.domain.Comment;

import java.util.List;

/**
 * Fragment of comments
 *
 */
public class CommentViewerFragment extends Fragment {
	public static final String TAG = "COMMENT_FRAGMENT";
	private static ListView listview;
	private static ListBlognoneCommentAdapter mAdapter;
	private Bundle savedSate = null;
	private static List <Comment> comments;
	
	
	public static List<Comment> getComments() {
		return comments;
	}

	public static void setComments(List<Comment> comments) {
		CommentViewerFragment.comments = comments;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {		
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_comment, null);
		listview = (ListView) v.findViewById(android.R.id.list);
		// The adapter is built on whatever list is current at this moment; a later setComments
		// does not reach it.
		mAdapter = new ListBlognoneCommentAdapter(getActivity(), comments);
		listview.setAdapter(mAdapter);

		return v;
	}
	
	@Override
	public void onDestroy() {
		comments = null;
		listview = null;
		mAdapter = null;
		super.onDestroy();
	}
}
