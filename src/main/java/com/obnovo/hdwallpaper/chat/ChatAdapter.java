/*
 * Renders a chat conversation in a RecyclerView and leaves item lookup and long-click handling to
 * subclasses. getItemViewType returns a layout id for own or partner messages, and
 * onCreateViewHolder inflates that id. bindItem compares each message with its neighbours to
 * decide the date header, bubble style, sender name, avatar and posting time. For text with an
 * http or https link, loadLinkPreview fetches the page in the background, stores its og: data in
 * the Chat and refreshes the list, after which bindItem shows the preview block.
 */
package com.obnovo.hdwallpaper.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Chat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder>
{
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView name;
		public TextView unread;
		public ImageView profileImage;
		public TextView timeline;
		public View timelineLayout;
		public TextView postingTime;
		public TextView description;
		public View previewLayout;
		public TextView previewUrl;
		public TextView previewTitle;
		public TextView previewDesc;
		public ImageView previewImage;

		/**
		 * The long-click is routed to adapter by reflection. ListenerUtils is given the method
		 * name onLongClickItem, so renaming that method breaks long-clicks on the message text.
		 */
		public ViewHolder(View view, Object adapter)
		{
			super(view);

			ButterKnife.bind(this, view);

			ListenerUtils.setOnLongClickListener(description, adapter, "onLongClickItem");
		}
	}

	/**
	 * The neighbour lookups may return null. The change checks below treat a null neighbour as a
	 * change, so the first item always gets a date header.
	 */
	protected abstract Chat getItem(int position);

	protected abstract Chat getPrevItem(int position);

	protected abstract Chat getNextItem(int position);

	protected void bindItem(Context context, int position, ViewHolder holder)
	{
		Chat chat = getItem(position);

		Chat prevItem = getPrevItem(position);
		Chat nextItem = getNextItem(position);

		boolean dateChanged = isDateChanged(chat, prevItem);

		// Both the row and the text carry the Chat, so onLongClickItem can recover it from the
		// clicked text view.
		holder.itemView.setTag(chat);
		holder.description.setTag(chat);

		try
		{
			if (dateChanged)
			{
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
				String dateString = dateFormat.format(chat.getRegDate());
				holder.timeline.setText(dateString);
				holder.timelineLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.timelineLayout.setVisibility(View.GONE);
			}

			if (chat.getIsMine())                    // If it is my message
			{
				// A message that starts a run, because the sender changed or a new day began, gets
				// the type1 bubble. Later messages in the same run get type2.
				if ((isUserChanged(chat, prevItem)) || dateChanged)
				{
					holder.description.setText(chat.getContent());

					holder.description.setBackgroundResource(R.drawable.chat_border_me_type1);
				}
				else
				{
					holder.description.setText(chat.getContent());

					holder.description.setBackgroundResource(R.drawable.chat_border_me_type2);
				}
			}
			else   // Partner message
			{
				if ((isUserChanged(chat, prevItem)) || dateChanged)
				{
					holder.name.setText(chat.getUser().getUsername());
					holder.name.setVisibility(View.VISIBLE);

					holder.description.setText(chat.getContent());

					holder.description.setBackgroundResource(R.drawable.chat_border_you_type1);

					holder.profileImage.setVisibility(View.VISIBLE);

					Glide.with(context).load(chat.getUser().getAvatar().getUrl()).into(holder.profileImage);
				}
				else
				{
					holder.name.setVisibility(View.GONE);

					holder.description.setText(chat.getContent());

					holder.description.setBackgroundResource(R.drawable.chat_border_you_type2);

					// INVISIBLE rather than GONE keeps the avatar's space, so follow-up bubbles
					// stay aligned under the first one.
					holder.profileImage.setVisibility(View.INVISIBLE);
				}
			}

			// The time shows on the last message of each group that shares a formatted time,
			// judged against the next item. For times 10:01, 10:01 and 10:02, the first is hidden
			// and the other two are shown.
			if ((isPostingTimeChanged(chat, nextItem)) == false)
			{
				holder.postingTime.setVisibility(View.GONE);
			}
			else
			{
				holder.postingTime.setVisibility(View.VISIBLE);
				holder.postingTime.setText(chat.getFormattedTime());
			}

			// Check if it is there a link
			if (chat.isHidden() == true)
			{
				// loadLinkPreview filled these fields: the page URL in sender name, og:image in
				// sender icon, og:title in thumbnail URL and og:description in original URL.
				String baseUrl = chat.getSenderName();
				String icon = chat.getSenderIcon();
				String title = chat.getThumbnailUrl();
				String description = chat.getOriginalUrl();

				// A protocol-relative icon gets http: in front. A root-relative path gets the page
				// URL's scheme and authority in front.
				if (icon.startsWith("//"))
				{
					icon = "http:" + icon;
				}
				else if (icon.startsWith("/"))
				{
					Uri pageUri = Uri.parse(baseUrl);
					icon = pageUri.getScheme() + "://" + pageUri.getEncodedAuthority() + icon;
				}

				Glide.with(context).load(icon).into(holder.previewImage);

				holder.previewUrl.setText(baseUrl);
				holder.previewTitle.setText(title);
				holder.previewDesc.setText(description);
				holder.previewLayout.setVisibility(View.VISIBLE);

				holder.previewLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl));
						context.startActivity(intent);
					}
				});
			}
			else
			{
				holder.previewLayout.setVisibility(View.GONE);

				// The flag is set before fetching, so rebinding the same Chat while it stays set
				// does not start another load.
				if (chat.isSending() == false)
				{
					chat.setSending(true);

					// Text view
					TextView textView = holder.description;

					// getUrls reads the link spans of the text set above, so this must stay after
					// setText. Only the first http or https link is previewed.
					URLSpan[] urlSpans = textView.getUrls();

					if (urlSpans.length > 0)
					{
						// Find links from the URL list and check http or https.
						for (URLSpan each : urlSpans)
						{
							String url = each.getURL();

							// Link ?
							if ((url.startsWith("http://")) || (url.startsWith("https://")))
							{
								// Load preview
								loadLinkPreview(url, chat);

								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while binding appears as a toast with the exception text, and the rest
			// of the row is left as it was.
			ToastUtils.makeText(context, Toast.LENGTH_SHORT, e.toString()).show();
		}
	}

	private boolean isUserChanged(Chat chat, Chat prevItem)
	{
		boolean res = prevItem == null;
		if (!res)
		{
			res = !prevItem.getUser().equals(chat.getUser());
		}
		return res;
	}

	/**
	 * Compares calendar days as yyyyMMdd strings in the default time zone. So 23:59 and 00:01 on
	 * the next day count as a change, though they are two minutes apart.
	 */
	private boolean isDateChanged(Chat chat, Chat prevItem)
	{
		boolean res = prevItem == null;
		if (!res)
		{
			String yyyymmdd1 = new SimpleDateFormat("yyyyMMdd").format(new Date(chat.getRegDate()));
			String yyyymmdd2 = new SimpleDateFormat("yyyyMMdd").format(new Date(prevItem.getRegDate()));
			res = !yyyymmdd2.equals(yyyymmdd1);
		}

		return res;
	}

	private boolean isPostingTimeChanged(Chat chat, Chat other)
	{
		// A null neighbour counts as a change, so the last message always shows its time.
		boolean res = other == null;
		if (!res)
		{
			res = !other.getFormattedTime().equals(chat.getFormattedTime());
		}
		return res;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType is the layout id from getItemViewType, so no mapping from type to layout is
		// needed.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new ViewHolder(itemView, this);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position)
	{
		bindItem(holder.itemView.getContext(), position, holder);
	}

	@Override public int getItemViewType(int position)
	{
		if (getItem(position).getIsMine())
		{
			return R.layout.item_chat_me;
		}
		return R.layout.item_chat_you;
	}

	protected abstract void handleLongClick(View view, Chat chat);

	@CalledByReflection public void onLongClickItem(View v)
	{
		Chat chat = (Chat) v.getTag();
		handleLongClick(v, chat);
	}

	// Fetches the linked page and copies its og:image, og:title and og:description
	// meta tags into the chat item so that a link preview can be shown.
	public void loadLinkPreview(String url, final Chat chat)
	{
		// THREAD_POOL_EXECUTOR lets several previews load in parallel instead of queuing on
		// AsyncTask's serial default executor.
		new AsyncTask<Void, Void, Boolean>()
		{
			// Runs off the main thread and only writes into chat; the list is refreshed in
			// onPostExecute. It returns false only when the page has no og: meta tags.
			@Override protected Boolean doInBackground(Void... params)
			{
				try
				{
					Connection connection = Jsoup.connect(url);
					Document document = connection.get();

					Elements metaTags = document.select("meta[property^=og:]");

					int size = metaTags.size();

					boolean hasImage = false;
					boolean hasTitle = false;
					boolean hasDesc = false;

					if (size <= 0)
					{
						return false;
					}

					for (Element metaTag : metaTags)
					{
						String content = metaTag.attr("content");
						String property = metaTag.attr("property");

						switch (property)
						{
						case "og:title":
							{
								chat.setThumbnailUrl(content);
								hasTitle = true;
							}
							break;
						case "og:description":
							{
								chat.setOriginalUrl(content);
								hasDesc = true;
							}
							break;
						case "og:image":
							{
								chat.setSenderIcon(content);
								hasImage = true;
							}
							break;
						}
					}

					// The URL is stored whenever meta tags were found. The Chat is marked hidden,
					// which makes bindItem show the preview, only when image, title and
					// description were all present.
					chat.setSenderName(url);

					if ((hasImage == true) && (hasTitle == true) && (hasDesc == true))
					{
						chat.setHidden(true);
					}
				}
				catch (Exception e)
				{
				}

				return true;
			}

			@Override protected void onPostExecute(Boolean success)
			{
				super.onPostExecute(success);

				if (success)
				{
					// Rebinds every row, so a Chat that is now marked hidden shows its preview
					// block.
					notifyDataSetChanged();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
