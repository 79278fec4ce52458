package com.fenbevan.utils;

/**
 * One information-service record: the server's Name is the heading, Address the description
 * (may hold HTML) and Contact the link opened by "more info".
 */
public class InfoData2 {
	private String heading;
	private String description;
	private String url;

	public InfoData2(String heading, String description, String url) {
		this.heading = heading;
		this.description = description;
		this.url = url;
	}

	public String getHeading() {
		return heading;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

}
