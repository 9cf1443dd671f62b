/*
 * Keeps the app's mail accounts, downloaded mails, saved text messages and a text blacklist in one
 * SQLite database of four tables. The tables are created on first open and dropped and rebuilt on
 * an upgrade. Each write method opens the database through the helper, runs one insert, update or
 * delete, and closes it. Most readers walk a cursor, copy each row into a new EmailList, Email or
 * MessageSetter, close only the cursor and return a list that is empty, never null, when nothing
 * matches. Accounts and their mails are linked only by the email text.
 */
package com.teldevik.messagespeaker.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

import com.teldevik.messagespeaker.setters.Email;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.setters.MessageSetter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatabaseAdapter extends SQLiteOpenHelper {
	Context context;
	/**
	 * Raising this number makes the helper call onUpgrade on an existing database, which drops all
	 * four tables and their rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "MultipleAccounts";

	public DatabaseAdapter(Context context) {
		// Only the name and version are handed to the helper; the database file is not opened
		// until a getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase myDb) {
		// Every column besides _id is declared text, including counts and the active flag, so
		// callers store and compare strings such as ON or OFF. Nothing makes email unique, so the
		// same address can be stored in more than one row.
		String create_table_file = "create table if not exists email_list(_id integer PRIMARY KEY autoincrement, email text,password text,provider text,email_len text, active_status text, domain text,token text)";
		myDb.execSQL(create_table_file);
		// Mail rows refer to their account only through the email column, with no foreign key, so
		// deleting an account row leaves its mails in place.
		String create_email_data = "create table if not exists email_data(_id integer PRIMARY KEY autoincrement, email text,date text,sender text,subject text,r_list text,body text,attachment_count text,inline_image_count text,markasread text,emailUID text,vip_status text)";
		myDb.execSQL(create_email_data);
		String create_table_message = "create table if not exists text_message(_id integer PRIMARY KEY autoincrement, sender_name text,message text,time text,phone text)";
		myDb.execSQL(create_table_message);
		// Each blacklist row holds a number as entered plus a second form for matching; only the
		// second is read back by getBlacklistAsFiltrable.
		String create_table_text_blacklist = "create table if not exists text_blacklist(_id integer PRIMARY KEY autoincrement, inserted_numbers text,filterable_numbers text)";
		myDb.execSQL(create_table_text_blacklist);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards all stored accounts, mails, messages and blacklist entries before
		// onCreate rebuilds the empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + "email_list");
		db.execSQL("DROP TABLE IF EXISTS " + "email_data");
		db.execSQL("DROP TABLE IF EXISTS " + "text_message");
		db.execSQL("DROP TABLE IF EXISTS " + "text_blacklist");
		onCreate(db);

	}

	// insert details of email in email_list
	public void InsertEmail(Context context, String email, String password,
			String provider, String email_len, String active_status,
			String domain, String token) {

		// Each call adds a new row even if the address is already stored; isEmailExist is the
		// check for avoiding a duplicate account row.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("email", email); // email
		values.put("password", password); // password
		values.put("provider", provider); // provider
		values.put("email_len", email_len); // email_len

		values.put("active_status", active_status); // active status
		values.put("domain", domain); // domain
		values.put("token", token); // token id

		// Inserting Column/ Row

		db.insert("email_list", null, values);

		// The next call reopens the database through the helper.
		db.close(); // Closing database connection
	}
	
	
	
	// getting all email accounts
	public ArrayList<EmailList> getEmaillist() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<EmailList> emaillist = new ArrayList<EmailList>();

		// The query has no ORDER BY, so the list order is not set by the query.
		String query = "SELECT * FROM email_list";
		Cursor c = db.rawQuery(query, null);

		// The count check only decides whether to log; an empty table still yields an empty list.
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				EmailList map = new EmailList();
				// Passing values
				String email = c.getString(c.getColumnIndex("email"));
				String pass = c.getString(c.getColumnIndex("password"));

				String provider = c.getString(c.getColumnIndex("provider"));
				// email_len is kept and returned as text; after insert, UpdateEmailLen is the
				// method that changes it.
				String email_len = c.getString(c.getColumnIndex("email_len"));

				String active_status = c.getString(c
						.getColumnIndex("active_status"));
				String domain = c.getString(c.getColumnIndex("domain"));
				
				String token = c.getString(c.getColumnIndex("token"));
				
				
				map.setEmail(email);
				map.setPass(pass);
				
				map.setProvider(provider);
				map.setEmail_len(email_len);

				map.setActiveStatus(active_status);
				map.setDomain(domain);
				
				map.setToken(token);
				emaillist.add(map);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		// Only the cursor is closed here; the database stays open, unlike in the write methods.
		c.close();

		return emaillist;
	}

	
	
	// getting Active email from database

	public ArrayList<EmailList> getActiveEmaillist() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<EmailList> emaillist = new ArrayList<EmailList>();

		// The ON constant is joined into the SQL as a quoted literal, so only rows whose
		// active_status is exactly ON come back; OFF, null or differently cased text is left out.
		String query = "SELECT * FROM email_list where active_status =" + "'"
				+ Constant.TAG_EMAIL_ON + "'";
		Cursor c = db.rawQuery(query, null);

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				EmailList map = new EmailList();
				// Passing values
				String email = c.getString(c.getColumnIndex("email"));
				String pass = c.getString(c.getColumnIndex("password"));

				String provider = c.getString(c.getColumnIndex("provider"));
				String email_len = c.getString(c.getColumnIndex("email_len"));
				Log.d("ActiveEmaillist len", "--->" + email + "--->"
						+ email_len);

				String active_status = c.getString(c
						.getColumnIndex("active_status"));
				String domain = c.getString(c.getColumnIndex("domain"));

				String token = c.getString(c.getColumnIndex("token"));
				
				map.setEmail(email);
				map.setPass(pass);
				map.setProvider(provider);
				map.setEmail_len(email_len);
				map.setActiveStatus(active_status);
				map.setDomain(domain);
				map.setToken(token);
				emaillist.add(map);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emaillist;
	}

	
	
	// check Email exist or not
	public boolean isEmailExist(String email) {
		// The table is scanned in Java instead of with a WHERE clause so that the match ignores
		// case.
		boolean result = false;

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM email_list";
		Cursor c = db.rawQuery(query, null);
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				String email_in_db = c.getString(c.getColumnIndex("email"));
				// A stored address differing only in letter case still counts as a match. A null
				// argument never matches, since equalsIgnoreCase(null) is false.
				if (email_in_db.equalsIgnoreCase(email)) {

					result = true;
				}

			}
		}
		c.close();

		return result;
	}

	
	
	
	// insert email and all details in email_data
	public void InsertEmailData(Email content) {

		// This insert goes through getReadableDatabase, which the platform helper makes the same
		// writable database as getWritableDatabase unless the database can only be opened
		// read-only.
		SQLiteDatabase db = this.getReadableDatabase();
		String email = content.getEmail();
		String date = content.getDate();
		String from = content.getFrom();
		String subject = content.getSubject();

		String rlist = content.getR_list();
		String body = content.getBody();
		// Both counts become text for the text columns, and the readers below parse them back with
		// Integer.parseInt: a count of 3 is stored as "3" and read back as 3. The stored text must
		// therefore stay a plain decimal integer.
		String att_count = String.valueOf(content.getAttachment_count());
		String inline_img_count = String.valueOf(content
				.getInline_image_counter());
		String markasread = content.getMarkasread();
		String emailUID = content.getEmailUID();
		String vipStatus=content.getVipStatus();
		
		ContentValues values = new ContentValues();
		values.put("email", email); // email
		values.put("date", date); // date
		values.put("sender", from); // sender
		values.put("subject", subject); // subject
		values.put("r_list", rlist); // receiver_list
		values.put("body", body); // body

		values.put("attachment_count", att_count); // attachment_count
		values.put("inline_image_count", inline_img_count); // inline_img_count

		values.put("markasread", markasread); // markasread
		values.put("emailUID", emailUID); // emailUID
		values.put("vip_status", vipStatus); // VIP Status
		
		// Inserting Column/ Row

		db.insert("email_data", null, values);

		db.close(); // Closing database connection
	}

	
	// Delete all stored mails of an email account
	public void DeleteMailData(String email) {
		// Removes every stored mail of one account, matched on the exact, case-sensitive email
		// text under SQLite's default comparison; the email_list row stays.
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf turns a null email into the text null, which matches only rows holding
		// that literal text.
		db.delete("email_data", "email=?", new String[] { String.valueOf(email) });
		db.close();
	}

	
	// Delete Email by its email id
	
	public void deleteSingleEmailIdByEmail(String email) {

		SQLiteDatabase db = this.getReadableDatabase();
		// Only the account row is removed; its email_data rows remain until DeleteMailData is
		// called with the same address.
		db.delete("email_list", "email=?", new String[] { String.valueOf(email) });
		db.close();
	}

	// Delete Email by its UID in Database
	public void deleteSingleMailbyID(String id) {

	    // Any exception while opening the database or deleting is swallowed, so the caller gets no
	    // sign that the mail is still stored.
	    try {

			SQLiteDatabase db = this.getReadableDatabase();
			// Every row with this UID is removed, more than one if the same UID was stored under
			// several accounts.
			db.delete("email_data", "emailUID=?", new String[] { String.valueOf(id) });
			db.close();
		} catch (Exception exception) {
			// deletion failures are ignored
		}

	}

	
	//Update Email length
	public void UpdateEmailLen(String email, String email_len) {

		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("email_len", email_len);
		// Every email_list row with this exact address gets the new length, so duplicate account
		// rows are all changed together.
		db.update("email_list", cv, "email=?", new String[] { String.valueOf(email) });
		Log.d("DatabaseAdapter", "UPDATE LEN--->  " + email_len);
		db.close();
	}

	
	// update token
	public void UpdatToken(String email, String token) {

		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("token", token);
		// An unknown address changes no row and raises no error.
		db.update("email_list", cv, "email=?", new String[] { String.valueOf(email) });
		db.close();
	}

	//getting all email details from the table
	public ArrayList<Email> getAllEmailsDetails() {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Email> emailDetails = new ArrayList<Email>();

		// Reads every stored mail across all accounts, in no order set by the query.
		String query = "SELECT * FROM email_data";
		Cursor c = db.rawQuery(query, null);
		Log.e("DBHELPER", "c.getCount()---> " + c.getCount());
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				Email detailmap = new Email();
				// Passing values
				String id = c.getString(c.getColumnIndex("_id"));
				String email = c.getString(c.getColumnIndex("email"));
				String date = c.getString(c.getColumnIndex("date"));

				String sender = c.getString(c.getColumnIndex("sender"));
				String subject = c.getString(c.getColumnIndex("subject"));

				String r_list = c.getString(c.getColumnIndex("r_list"));
				String body = c.getString(c.getColumnIndex("body"));
				String attachment_count = c.getString(c
						.getColumnIndex("attachment_count"));
				String inline_image_count = c.getString(c
						.getColumnIndex("inline_image_count"));
				String markasread = c.getString(c.getColumnIndex("markasread"));
				String emailUID = c.getString(c.getColumnIndex("emailUID"));

				String vipStatus=c.getString(c.getColumnIndex("vip_status"));
				
				detailmap.setEmail(email);
				detailmap.setDate(date);
				detailmap.setFrom(sender);
				detailmap.setSubject(subject);

				detailmap.setR_list(r_list);
				detailmap.setBody(body);
				// parseInt reverses the text conversion done in InsertEmailData; a null or
				// non-numeric cell throws NumberFormatException and ends the whole read.
				detailmap.setAttachment_count(Integer
						.parseInt(attachment_count));
				detailmap.setInline_image_counter(Integer
						.parseInt(inline_image_count));
				detailmap.setMarkasread(markasread);
				detailmap.setId(id);
				detailmap.setEmailUID(emailUID);
				detailmap.setVipStatus(vipStatus);
				emailDetails.add(detailmap);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emailDetails;
	}

	
	// getting Single email list by email id
	
	public ArrayList<EmailList> getSingleEmail(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The bound parameter matches the address exactly and case-sensitively; the list holds one
		// entry per matching row, more than one if the address was inserted twice.
		String query = "SELECT * FROM email_list where email =?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(email) });
		ArrayList<EmailList> emaillist = new ArrayList<EmailList>();

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				EmailList map = new EmailList();
				// Passing values
				String email_c = c.getString(c.getColumnIndex("email"));
				String pass = c.getString(c.getColumnIndex("password"));

				String provider = c.getString(c.getColumnIndex("provider"));
				String email_len = c.getString(c.getColumnIndex("email_len"));

				String active_status = c.getString(c
						.getColumnIndex("active_status"));
				String domain = c.getString(c.getColumnIndex("domain"));
				String token = c.getString(c.getColumnIndex("token"));

				map.setEmail(email_c);
				map.setPass(pass);
				map.setProvider(provider);
				map.setEmail_len(email_len);
				map.setActiveStatus(active_status);
				map.setDomain(domain);
				map.setToken(token);
				emaillist.add(map);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emaillist;
	}

	
	
	
	// getting all email details from the table by email id
	public ArrayList<Email> getAllEmailsDetailsByEmail(String email) {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Email> emailDetails = new ArrayList<Email>();

		// Mails stored under an address that UpdateEmailPass later renamed keep the old address
		// and are not found under the new one.
		String query = "SELECT * FROM email_data where email =?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(email) });

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				Email detailmap = new Email();
				// Passing values
				String id = c.getString(c.getColumnIndex("_id"));
				String emails = c.getString(c.getColumnIndex("email"));
				String date = c.getString(c.getColumnIndex("date"));

				String sender = c.getString(c.getColumnIndex("sender"));
				String subject = c.getString(c.getColumnIndex("subject"));

				String r_list = c.getString(c.getColumnIndex("r_list"));
				String body = c.getString(c.getColumnIndex("body"));
				String attachment_count = c.getString(c
						.getColumnIndex("attachment_count"));
				String inline_image_count = c.getString(c
						.getColumnIndex("inline_image_count"));
				String markasread = c.getString(c.getColumnIndex("markasread"));
				String emailUID = c.getString(c.getColumnIndex("emailUID"));
				String vipStatus=c.getString(c.getColumnIndex("vip_status"));
				
				detailmap.setEmail(emails);
				detailmap.setDate(date);
				detailmap.setFrom(sender);
				detailmap.setSubject(subject);

				detailmap.setR_list(r_list);
				detailmap.setBody(body);
				detailmap.setAttachment_count(Integer
						.parseInt(attachment_count));
				detailmap.setInline_image_counter(Integer
						.parseInt(inline_image_count));
				detailmap.setMarkasread(markasread);
				detailmap.setId(id);
				detailmap.setEmailUID(emailUID);
				detailmap.setVipStatus(vipStatus);
				emailDetails.add(detailmap);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emailDetails;
	}

	
	// getting email details by mail UID
	public ArrayList<Email> getAllEmailsDetailsByEmailUID(String EmailUID) {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Email> emailDetails = new ArrayList<Email>();

		// A list is returned because emailUID is not unique; an unknown UID gives an empty list.
		String query = "SELECT * FROM email_data where emailUID =?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(EmailUID) });

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				Email detailmap = new Email();
				// Passing values
				String id = c.getString(c.getColumnIndex("_id"));
				String emails = c.getString(c.getColumnIndex("email"));
				String date = c.getString(c.getColumnIndex("date"));

				String sender = c.getString(c.getColumnIndex("sender"));
				String subject = c.getString(c.getColumnIndex("subject"));

				String r_list = c.getString(c.getColumnIndex("r_list"));
				String body = c.getString(c.getColumnIndex("body"));
				String attachment_count = c.getString(c
						.getColumnIndex("attachment_count"));
				String inline_image_count = c.getString(c
						.getColumnIndex("inline_image_count"));
				String markasread = c.getString(c.getColumnIndex("markasread"));
				String emailUID = c.getString(c.getColumnIndex("emailUID"));
				String vipStatus=c.getString(c.getColumnIndex("vip_status"));
				detailmap.setEmail(emails);
				detailmap.setDate(date);
				detailmap.setFrom(sender);
				detailmap.setSubject(subject);

				detailmap.setR_list(r_list);
				detailmap.setBody(body);
				detailmap.setAttachment_count(Integer
						.parseInt(attachment_count));
				detailmap.setInline_image_counter(Integer
						.parseInt(inline_image_count));
				detailmap.setMarkasread(markasread);
				detailmap.setId(id);
				detailmap.setEmailUID(emailUID);
				detailmap.setVipStatus(vipStatus);
				emailDetails.add(detailmap);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emailDetails;
	}
	
	
	// getting email details by email id, VIP mails first
	public ArrayList<Email> getAllEmailsDetailsByEmailByVIP(String email) {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Email> emailDetails = new ArrayList<Email>();

		// vip_status holds YES or NO as text, and in descending text order Y comes before N, so
		// YES mails come first, then NO, and rows with a null status last. The order within each
		// group is not set by the query.
		String query = "SELECT * FROM email_data where email =?"
				+" ORDER BY "+"vip_status"+" DESC";
		Log.d("DbHelper", "QUERY--> "+query);
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(email) });

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				Email detailmap = new Email();
				// Passing values
				String id = c.getString(c.getColumnIndex("_id"));
				String emails = c.getString(c.getColumnIndex("email"));
				String date = c.getString(c.getColumnIndex("date"));

				String sender = c.getString(c.getColumnIndex("sender"));
				String subject = c.getString(c.getColumnIndex("subject"));

				String r_list = c.getString(c.getColumnIndex("r_list"));
				String body = c.getString(c.getColumnIndex("body"));
				String attachment_count = c.getString(c
						.getColumnIndex("attachment_count"));
				String inline_image_count = c.getString(c
						.getColumnIndex("inline_image_count"));
				String markasread = c.getString(c.getColumnIndex("markasread"));
				String emailUID = c.getString(c.getColumnIndex("emailUID"));
				String vipStatus=c.getString(c.getColumnIndex("vip_status"));
				detailmap.setEmail(emails);
				detailmap.setDate(date);
				detailmap.setFrom(sender);
				detailmap.setSubject(subject);

				detailmap.setR_list(r_list);
				detailmap.setBody(body);
				detailmap.setAttachment_count(Integer
						.parseInt(attachment_count));
				detailmap.setInline_image_counter(Integer
						.parseInt(inline_image_count));
				detailmap.setMarkasread(markasread);
				detailmap.setId(id);
				detailmap.setEmailUID(emailUID);
				detailmap.setVipStatus(vipStatus);
				emailDetails.add(detailmap);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return emailDetails;
	}

	
	// Update Email and password by previous email id
	public void UpdateEmailPass(String old_email, String new_email,
			String password) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		// Renames the account in email_list only; its email_data rows keep the old address, so
		// mail lookups by the new address miss them.
		cv.put("email", new_email);
		cv.put("password", password);
		db.update("email_list", cv, "email=?", new String[] { String.valueOf(old_email) });
		db.close();
	}

	// Update active status of table
	public void UpdateEmailActiveStatus(String email, String ActiveStatus) {

		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("active_status", ActiveStatus);
		// The flag is stored as given; only the exact text ON makes the account appear in
		// getActiveEmaillist.
		db.update("email_list", cv, "email=?", new String[] { String.valueOf(email) });
		db.close();
	}

	
	
	// saved message details
	public void MessageInsert(String sender_name, String message, String time,
			String phoneNumber) {

		// There is no duplicate check: saving the same message twice gives two rows with different
		// _id values.
		SQLiteDatabase db = this.getReadableDatabase();
		// Creating content values

		ContentValues values = new ContentValues();

		values.put("sender_name", sender_name);
		values.put("message", message);
		values.put("time", time);
		values.put("phone", phoneNumber);
		// Inserting Column/ Row
		db.insert("text_message", null, values);

		db.close();
	}

	
	
	// fetching all messages
	public ArrayList<MessageSetter> getAllMessages() {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<MessageSetter> messagelist = new ArrayList<MessageSetter>();

		// Each message is returned with its _id as text, which getSingleMessagesById and
		// deleteSingleMessagebyID take back as their key.
		String query = "SELECT * FROM text_message";
		Cursor c = db.rawQuery(query, null);

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				MessageSetter map = new MessageSetter();
				// Passing values
				String id = c.getString(c.getColumnIndex("_id"));
				String sender_name = c.getString(c.getColumnIndex("sender_name"));

				String message = c.getString(c.getColumnIndex("message"));
				String time = c.getString(c.getColumnIndex("time"));

				String phone = c.getString(c.getColumnIndex("phone"));

				map.setId(id);
				
				map.setMessage(message);
				map.setSender_name(sender_name);
				map.setTime(time);
				map.setPhoneNumber(phone);
				messagelist.add(map);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return messagelist;
	}

	// fetching  messages by id
	public ArrayList<MessageSetter> getSingleMessagesById(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<MessageSetter> messagelist = new ArrayList<MessageSetter>();

		// Since _id is an INTEGER PRIMARY KEY, SQLite compares bound text such as 5 numerically,
		// so at most one row, and therefore at most one list entry, comes back.
		String query = "SELECT * FROM text_message where _id =?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(id) });

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				MessageSetter map = new MessageSetter();
				// Passing values
				String ids = c.getString(c.getColumnIndex("_id"));
				String sender_name = c.getString(c.getColumnIndex("sender_name"));

				String message = c.getString(c.getColumnIndex("message"));
				String time = c.getString(c.getColumnIndex("time"));

				String phone = c.getString(c.getColumnIndex("phone"));

				map.setId(ids);
				
				map.setMessage(message);
				map.setSender_name(sender_name);
				map.setTime(time);
				map.setPhoneNumber(phone);
				messagelist.add(map);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return messagelist;
	}
	
	

	// delete a single message by id
	public void deleteSingleMessagebyID(String id) {

		// Exceptions are swallowed, so a failed delete looks the same to the caller as a
		// successful one.
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			// delete returns the count of removed rows, logged below: 1 when the id existed, 0
			// when it did not.
			long l = db.delete("text_message", "_id=?", new String[] { String.valueOf(id) });
			db.close();

			Log.d("TAG", "MESSAGE DELETED " + l);
		} catch (Exception exception) {
			// deletion failures are ignored
		}

	}

	
	
	
	
	// delete all multiple Messages
	public void deleteAllMessages() {
		SQLiteDatabase db = this.getReadableDatabase();
		// A null where clause removes every row of text_message; the table and its autoincrement
		// counter remain, so new ids do not restart at 1.
		db.delete("text_message", null, null);
		db.close();
	}
	
	/**
	 * Formats epoch millis in the device's default time zone, on the 24-hour clock.
	 */
	public static String getDate(final long time) {
	    // Locale.ENGLISH only sets the calendar's locale, so the same millis can give different
	    // text on devices set to different time zones.
	    final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
	    cal.setTimeInMillis(time);
	    // With the device zone at UTC, time 0 gives 01-01-1970 00:00, and 90061000 ms (one day,
	    // one hour, one minute, one second) gives 02-01-1970 01:01; seconds are dropped.
	    final String date = DateFormat.format("dd-MM-yyyy HH:mm", cal).toString();
	    return date;
	}
	
	/**
	 * Both forms of a number go into one row; adding the same number twice makes two rows, and
	 * getBlacklistAsFiltrable then returns it twice.
	 */
	public void InsertTextBlacklist(String inserted_numbers, String filterable_numbers) {

		SQLiteDatabase db = this.getReadableDatabase();
		// Creating content values
		
		ContentValues values = new ContentValues();

		values.put("inserted_numbers", inserted_numbers);

		values.put("filterable_numbers", filterable_numbers);

		// Inserting Column/ Row
		db.insert("text_blacklist", null, values);

		db.close();
	}
/**
 * Returns only the filterable_numbers column, one string per row with duplicates kept, in no order
 * set by the query; an empty table gives an empty list.
 */
public ArrayList<String> getBlacklistAsFiltrable() {
		
		ArrayList<String> messagelist = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT * FROM text_blacklist";
		Cursor c = db.rawQuery(query, null);

		Log.e("t", "Cursor Count--- > " + c.getCount());

		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				String filterable_numbers = c.getString(c.getColumnIndex("filterable_numbers"));
				messagelist.add(filterable_numbers);
			}
		} else {
			Log.d("TAG", "Cursur is null");
		}

		c.close();

		return messagelist;
	}	
	public void deleteAllTextBlackList(){
		SQLiteDatabase db = this.getReadableDatabase();
		// A null where clause removes every blacklist entry while keeping the table.
		db.delete("text_blacklist", null, null);
		db.close();
	}
}
