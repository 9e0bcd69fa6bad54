/*
 * The two-argument constructor accepts any type and leaves id, description and icon URL null. The
 * four-argument constructor always creates an Item, stores its title as the name and fills the
 * other three fields.
 */
package com.tencent.qqcalendar.manager.subscription;

/**
 * A row of the subscription list: a section head (name only) or a subscription.
 */
public class SubItem {
	public enum SubItemType {
		Head, Item
	}

	private SubItemType itemType;
	private String id;
	private String name;
	private String description;
	private String iconUrl;

	public SubItem(SubItemType type, String name) {
		this.itemType = type;
		this.name = name;
	}

	public SubItem(String id, String title, String description, String iconUrl) {
		this(SubItemType.Item, title);
		this.id = id;
		this.description = description;
		this.iconUrl = iconUrl;
	}

	public SubItemType getItemType() {
		return itemType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
