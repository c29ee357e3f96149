package com.obnovo.hdwallpaper.gallery;

import android.support.v7.widget.CardView;

/**
 * Supplies cards by position, with positions running from 0 to getCount() - 1.
 */
public interface CardAdapter
{
	float getBaseElevation();

	/**
	 * Gets the card view at a particular position.
	 *
	 * @param position the position of the card.
	 * @return the card view at the specified position.
	 */
	CardView getCardView(int position);

	/**
	 * @return the number of cards in this adapter.
	 */
	int getCount();
}
