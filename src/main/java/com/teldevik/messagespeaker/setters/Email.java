package com.teldevik.messagespeaker.setters;

import java.util.ArrayList;

/**
 * One stored mail: a row of email_data. The counts are ints here and text in the database.
 */
public class Email {

	String id, email, date, from, subject, r_list, body, markasread, emailUID, vipStatus;
	int attachment_count, inline_image_counter;
	ArrayList<String> recepientList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getR_list() {
		return r_list;
	}

	public void setR_list(String r_list) {
		this.r_list = r_list;
	}

	public void setRecepientList(ArrayList<String> recepientList) {
		this.recepientList = recepientList;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getAttachment_count() {
		return attachment_count;
	}

	public void setAttachment_count(int attachment_count) {
		this.attachment_count = attachment_count;
	}

	public int getInline_image_counter() {
		return inline_image_counter;
	}

	public void setInline_image_counter(int inline_image_counter) {
		this.inline_image_counter = inline_image_counter;
	}

	public String getMarkasread() {
		return markasread;
	}

	public void setMarkasread(String markasread) {
		this.markasread = markasread;
	}

	public String getEmailUID() {
		return emailUID;
	}

	public void setEmailUID(String emailUID) {
		this.emailUID = emailUID;
	}

	public String getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}
}
