/*
 * Keeps one shared map from comment UUID to comment, filled by cacheComments.
 */
package com.obnovo.hdwallpaper.model;

import com.obnovo.hdwallpaper.spirit.data.Comment;

import java.util.HashMap;
import java.util.List;

public class CommentsModel extends BaseModel<CommentsModelData> {

	private HashMap<String, Comment> commentsByUuid;
	private final static CommentsModel instance = new CommentsModel();

	public CommentsModel() {
		commentsByUuid = new HashMap<String, Comment>();
	}

	public static CommentsModel getInstance() {
		return instance;
	}

	/**
	 * Synchronized map update, so a later comment with the same UUID replaces the earlier one; a
	 * null list is ignored.
	 */
	public synchronized void cacheComments(final List<Comment> comments) {
		if (comments != null) {
			for (Comment c : comments) {
				commentsByUuid.put(c.getUuid(), c);
			}
		}
	}
}
