/*
 * Represents one comment as Jackson decodes it (uuid, content, summary, regdate, user), plus two
 * client-side values, note and flagged, that @JsonIgnore keeps out of the JSON. Identity is the
 * uuid alone, through equals and hashCode. compareTo orders by regDate only, so sorting puts
 * smaller timestamps first. Parceling writes uuid, content, summary, regDate and user in that
 * order. Note, flagged and the cached formatted date are not in the parcel, so a copy rebuilt from
 * a parcel starts with note null and flagged false.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public final class Comment implements Parcelable, Comparable<Comment>
{
	String uuid;
	String content;
	String summary;

	String note;

	// Lazily formatted from regDate
	String formattedDate;

	boolean flagged;

	long regDate;
	User user;

	@Override
	public int compareTo(Comment other)
	{
		// Two comments with different uuids but the same regDate, for example both 1500, compare
		// as 0 here even though equals returns false for them.
		return new CompareToBuilder()
			.append(this.regDate, other.regDate)
			.toComparison();
	}

	@JsonIgnore
	public String getNote()
	{
		return note;
	}

	@JsonIgnore
	public boolean isFlagged()
	{
		return flagged;
	}

	@Override
	public boolean equals(Object other)
	{
		// A null argument fails the instanceof test, so the method returns false before any field
		// is read.
		if (!(other instanceof Comment))
			return false;

		if (other == this)
			return true;

		Comment rhs = (Comment) other;
		// Two comments whose uuids are both null count as equal, because EqualsBuilder treats two
		// nulls as equal.
		return new EqualsBuilder()
			.append(this.uuid, rhs.uuid)
			.isEquals();
	}

	@JsonProperty("content")
	public String getContent()
	{
		return content;
	}

	@JsonProperty("regdate")
	public long getRegDate()
	{
		return regDate;
	}

	@JsonProperty("summary")
	public String getSummary()
	{
		return summary;
	}

	@JsonProperty("user")
	public User getUser()
	{
		return user;
	}

	@JsonProperty("uuid")
	public String getUuid()
	{
		return uuid;
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
			.append(this.uuid)
			.toHashCode();
	}

	@JsonProperty("content")
	public void setContent(String content)
	{
		this.content = content;
	}

	@JsonProperty("regdate")
	public void setRegDate(long regDate)
	{
		this.regDate = regDate;
	}

	@JsonProperty("summary")
	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	@JsonProperty("user")
	public void setUser(User user)
	{
		this.user = user;
	}

	@JsonProperty("uuid")
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	/*
	------------------------------------------------------------------------
	// Parcelable methods:
	------------------------------------------------------------------------
	*/


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(uuid);
		out.writeString(content);
		out.writeString(summary);
		out.writeLong(regDate);
		out.writeParcelable(user, 0);
	}

	public Comment()
	{
	}

	@JsonIgnore
	public String getFormattedDate()
	{
		// Once the text is cached, it is reused even if setRegDate later changes regDate. A copy
		// rebuilt from a parcel computes the text again on its first call.
		if (formattedDate == null)
			formattedDate = DateTimeUtils.formatDate(regDate);
		return formattedDate;
	}

	private Comment(Parcel in)
	{
		uuid = in.readString();
		content = in.readString();
		summary = in.readString();
		regDate = in.readLong();
		// Rebuilds the nested user that writeParcelable wrote, finding its class through User's
		// loader. A null user stays null.
		user = in.readParcelable(User.class.getClassLoader());
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>()
	{
		public Comment createFromParcel(Parcel in)
		{
			return new Comment(in);
		}

		public Comment[] newArray(int size)
		{
			return new Comment[size];
		}
	};

	@JsonIgnore
	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	@JsonIgnore
	public void setNote(String note)
	{
		this.note = note;
	}
}
