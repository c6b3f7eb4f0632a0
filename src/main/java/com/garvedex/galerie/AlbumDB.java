/*
 * Stores photo albums, and the items placed on their pages, in a local SQLite database through
 * SQLiteOpenHelper. onCreate builds one table of albums plus Photos, ClipArts, Texts and BGPattern
 * tables, whose rows each carry an albumId and an albumPageNumber. Each save method looks up the
 * row by key and then updates or inserts it, and each getter copies cursor rows into new model
 * objects. Every public method opens the database, does its work and closes it again, so no
 * connection is held between calls. Pages are inserted or removed by shifting albumPageNumber on
 * every item past a given page, using the same getters and savers.
 */
package com.garvedex.galerie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class AlbumDB extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper; changing it makes the helper open, and create, a
	 * separate database.
	 */
	private static String DATABASE_NAME = "photoalbum";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an
	 * existing database.
	 */
	private static int DATABASE_VERSION = 1;

	/**
	 * The database is not opened here; SQLiteOpenHelper opens it on the first getWritableDatabase
	 * or getReadableDatabase call and runs onCreate then if the file does not exist yet.
	 */
	public AlbumDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database is first created. No Id column is generated by SQLite for the
	 * inserts in this class: every insert below puts the Id taken from the model object.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		final String ALBUMS_TABLE = "CREATE TABLE Albums (Id LONG PRIMARY KEY, title TEXT, coverImage TEXT, description TEXT, numberOfPages INTEGER, dateCreated LONG);";
		db.execSQL(ALBUMS_TABLE);

		// Layout columns keep the left/top corner, scaled size, rotation and the canvas size
		// recorded when the item was saved, next to the original size and the source and edited
		// file paths.
		final String PHOTOS_TABLE = "CREATE TABLE Photos (Id LONG PRIMARY KEY, albumId LONG, "
				+ "albumPageNumber INTEGER, originalPath TEXT, editedPath TEXT, originalWidth INTEGER, originalHeight INTEGER,"
				+ " scaledWidth INTEGER, scaledHeight INTEGER,leftTopX INTEGER, leftTopY INTEGER, rotation INTEGER, canvasWidth INTEGER,"
				+ " canvasHeight INTEGER, filter INTEGER, zOrder INTEGER);";
		db.execSQL(PHOTOS_TABLE);

		// Same layout columns as Photos, but with a mapId in place of file paths and without a
		// filter column.
		final String CLIPARTS_TABLE = "CREATE TABLE ClipArts (Id LONG PRIMARY KEY, mapId INTEGER, albumId LONG, "
				+ "albumPageNumber INTEGER, originalWidth INTEGER, originalHeight INTEGER,"
				+ " scaledWidth INTEGER, scaledHeight INTEGER,leftTopX INTEGER, leftTopY INTEGER, rotation INTEGER, canvasWidth INTEGER,"
				+ " canvasHeight INTEGER, zOrder INTEGER);";
		db.execSQL(CLIPARTS_TABLE);

		final String TEXTS_TABLE = "CREATE TABLE Texts(Id LONG PRIMARY KEY, mapId INTEGER , albumId LONG, "
				+ "albumPageNumber INTEGER, text TEXT, textSize INTEGER, fontFamily TEXT, isBold INTEGER,"
				+ " isItalics INTEGER, textColor INTEGER, leftTopX INTEGER, leftTopY INTEGER, canvasWidth INTEGER, canvasHeight INTEGER);";
		db.execSQL(TEXTS_TABLE);

		// Holds only a mapId per album page, with no layout columns.
		final String BKGPTTRN_TABLE = "CREATE TABLE BGPattern(Id LONG PRIMARY KEY, mapId INTEGER, albumId LONG, "
				+ "albumPageNumber INTEGER);";
		db.execSQL(BKGPTTRN_TABLE);

	}

	/**
	 * Empty, so a higher DATABASE_VERSION would leave the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Upsert keyed on the album Id alone: a matching row is overwritten with all six columns,
	 * otherwise a new row is inserted.
	 */
	public void saveAlbum(Album album) {
		ContentValues cv = new ContentValues();

		cv.put("Id", album.mID);
		cv.put("title", album.mName);
		cv.put("coverImage", album.mCoverImagePath);
		cv.put("description", album.mDescription);
		cv.put("dateCreated", album.mDateCreated);
		cv.put("numberOfPages", album.mPages);

		SQLiteDatabase db = this.getWritableDatabase();
		// The same clause drives both the existence check and the update, so both touch the same
		// row set.
		String whereClause = "Id=\"" + album.mID + "\"";
		String sql = "SELECT * FROM Albums WHERE " + whereClause;
		Cursor c = db.rawQuery(sql, null);
		// moveToFirst returns true only when at least one row matched, which chooses update over
		// insert.
		if (c != null && c.moveToFirst()) {
			db.update("Albums", cv, whereClause, null);
		} else {
			db.insert("Albums", null, cv);
		}
		// The cursor is closed before the database so it is not left pointing at a closed
		// connection.
		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Upsert keyed on Id and albumId together. If a photo with Id 5 exists under album 1 and is
	 * saved again with album 2, the select finds nothing and the insert collides with the existing
	 * primary key.
	 */
	public void saveImage(Image image) {
		ContentValues cv = new ContentValues();

		cv.put("Id", image.mID);
		cv.put("albumId", image.mAlbumId);
		cv.put("albumPageNumber", image.mAlbumPageNumber);
		cv.put("originalPath", image.mPath);
		cv.put("editedPath", image.mEditedImagePath);
		cv.put("originalWidth", image.mOriginalWidth);
		cv.put("originalHeight", image.mOriginalHeight);
		cv.put("scaledWidth", image.mWidth);
		cv.put("scaledHeight", image.mHeight);
		cv.put("leftTopX", image.mLeft);
		cv.put("leftTopY", image.mTop);
		cv.put("rotation", image.mRotationAngle);
		cv.put("canvasWidth", image.mScreenWidth);
		cv.put("canvasHeight", image.mScreenHeight);
		cv.put("filter", image.mFilterValue);
		cv.put("zOrder", image.mZorder);

		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = "Id=\"" + image.mID + "\" AND albumId = \""
				+ image.mAlbumId + "\"";
		String sql = "SELECT * FROM Photos WHERE " + whereClause;
		Cursor c = db.rawQuery(sql, null);
		// Id is already in cv, so an update rewrites it with the same value.
		if (c != null && c.moveToFirst()) {
			db.update("Photos", cv, whereClause, null);
		} else {
			// insert returns the new row id, or -1 when the row could not be written, and that
			// value is logged.
			long i = db.insert("Photos", null, cv);
			Log.d("AlbumDB", "inserted images: " + i);
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Upsert for clip art, keyed like saveImage on Id and albumId. The Image model is reused, but
	 * paths and filter value are not stored.
	 */
	public void saveClipArt(Image image) {
		ContentValues cv = new ContentValues();

		cv.put("mapId", image.mMapId);
		cv.put("albumId", image.mAlbumId);
		cv.put("albumPageNumber", image.mAlbumPageNumber);
		cv.put("originalWidth", image.mOriginalWidth);
		cv.put("originalHeight", image.mOriginalHeight);
		cv.put("scaledWidth", image.mWidth);
		cv.put("scaledHeight", image.mHeight);
		cv.put("leftTopX", image.mLeft);
		cv.put("leftTopY", image.mTop);
		cv.put("rotation", image.mRotationAngle);
		cv.put("canvasWidth", image.mScreenWidth);
		cv.put("canvasHeight", image.mScreenHeight);
		cv.put("zOrder", image.mZorder);

		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = "Id=\"" + image.mID + "\" AND albumId = \""
				+ image.mAlbumId + "\"";
		String sql = "SELECT * FROM ClipArts WHERE " + whereClause;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			db.update("ClipArts", cv, whereClause, null);
		} else {
			// Id is added only on the insert path, so an update never rewrites the key.
			cv.put("Id", image.mID);
			db.insert("ClipArts", null, cv);
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Upsert for a text item, keyed on Id and albumId.
	 */
	public void saveText(Text text) {
		ContentValues cv = new ContentValues();

		cv.put("mapId", text.mMapId);
		cv.put("albumId", text.mAlbumId);
		cv.put("albumPageNumber", text.mAlbumPageNumber);
		cv.put("text", text.mText);
		cv.put("fontFamily", text.mTypefaceName);
		// SQLite has no boolean type, so flags are stored as 1 or 0; getTexts turns any nonzero
		// value back into true.
		cv.put("isBold", text.mIsBold ? 1 : 0);
		cv.put("isItalics", text.mIsItalic ? 1 : 0);
		cv.put("leftTopX", text.mLeft);
		cv.put("leftTopY", text.mTop);
		cv.put("canvasWidth", text.mScreenWidth);
		cv.put("canvasHeight", text.mScreenHeight);
		cv.put("textSize", text.mSize);
		cv.put("textColor", text.mColor);

		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = "Id=\"" + text.mID + "\" AND albumId = \""
				+ text.mAlbumId + "\"";
		String sql = "SELECT * FROM Texts WHERE " + whereClause;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			db.update("Texts", cv, whereClause, null);
		} else {
			cv.put("Id", text.mID);
			db.insert("Texts", null, cv);
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Upsert for a page background pattern, keyed on Id and albumId, with Id added only when
	 * inserting.
	 */
	public void saveBGPattern(BGPattern bgPattern) {
		ContentValues cv = new ContentValues();

		cv.put("mapId", bgPattern.mMapId);
		cv.put("albumId", bgPattern.mAlbumId);
		cv.put("albumPageNumber", bgPattern.mAlbumPageNumber);

		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = "Id=" + bgPattern.mID + " AND albumId = "
				+ bgPattern.mAlbumId;
		String sql = "SELECT * FROM BGPattern WHERE " + whereClause;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			db.update("BGPattern", cv, whereClause, null);
		} else {
			cv.put("Id", bgPattern.mID);
			db.insert("BGPattern", null, cv);
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}

	/**
	 * Returns every album row, each as a new Album; the list is empty, not null, when the table
	 * has no rows.
	 */
	public ArrayList<Album> getAlbums() {

		ArrayList<Album> albums = new ArrayList<Album>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("Albums", null, null, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Album album = new Album();
				album.mID = c.getLong(c.getColumnIndex("Id"));
				album.mName = c.getString(c.getColumnIndex("title"));
				album.mCoverImagePath = c.getString(c
						.getColumnIndex("coverImage"));
				album.mDescription = c.getString(c
						.getColumnIndex("description"));
				album.mDateCreated = c.getLong(c.getColumnIndex("dateCreated"));
				album.mPages = c.getInt(c.getColumnIndex("numberOfPages"));
				albums.add(album);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		return albums;
	}

	/**
	 * Shared reader behind the public photo getters: whereClause is passed straight to query, and
	 * a null clause selects the whole table. No ORDER BY is given; zOrder is read into each Image
	 * but not used to sort.
	 */
	private ArrayList<Image> getImages(String whereClause) {

		ArrayList<Image> images = new ArrayList<Image>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("Photos", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				Image image = new Image();
				image.mID = c.getLong(c.getColumnIndex("Id"));
				image.mAlbumId = c.getLong(c.getColumnIndex("albumId"));
				image.mAlbumPageNumber = c.getInt(c
						.getColumnIndex("albumPageNumber"));
				image.mPath = c.getString(c.getColumnIndex("originalPath"));
				image.mEditedImagePath = c.getString(c
						.getColumnIndex("editedPath"));
				image.mOriginalWidth = c.getInt(c
						.getColumnIndex("originalWidth"));
				image.mOriginalHeight = c.getInt(c
						.getColumnIndex("originalHeight"));
				image.mWidth = c.getInt(c.getColumnIndex("scaledWidth"));
				image.mHeight = c.getInt(c.getColumnIndex("scaledHeight"));
				image.mLeft = c.getInt(c.getColumnIndex("leftTopX"));
				image.mTop = c.getInt(c.getColumnIndex("leftTopY"));
				image.mRotationAngle = c.getInt(c.getColumnIndex("rotation"));
				image.mScreenWidth = c.getInt(c.getColumnIndex("canvasWidth"));
				image.mScreenHeight = c
						.getInt(c.getColumnIndex("canvasHeight"));
				image.mFilterValue = c.getInt(c.getColumnIndex("filter"));
				image.mZorder = c.getInt(c.getColumnIndex("zOrder"));
				images.add(image);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return images;
	}

	/**
	 * Shared reader behind the public clip-art getters; it fills the same Image model as
	 * getImages, with mMapId set and no paths or filter value.
	 */
	private ArrayList<Image> getCliArts(String whereClause) {
		ArrayList<Image> cliArts = new ArrayList<Image>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("ClipArts", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				Image clipArt = new Image();
				clipArt.mID = c.getLong(c.getColumnIndex("Id"));
				clipArt.mMapId = c.getInt(c.getColumnIndex("mapId"));
				clipArt.mAlbumId = c.getLong(c.getColumnIndex("albumId"));
				clipArt.mAlbumPageNumber = c.getInt(c
						.getColumnIndex("albumPageNumber"));
				clipArt.mOriginalWidth = c.getInt(c
						.getColumnIndex("originalWidth"));
				clipArt.mOriginalHeight = c.getInt(c
						.getColumnIndex("originalHeight"));
				clipArt.mWidth = c.getInt(c.getColumnIndex("scaledWidth"));
				clipArt.mHeight = c.getInt(c.getColumnIndex("scaledHeight"));
				clipArt.mLeft = c.getInt(c.getColumnIndex("leftTopX"));
				clipArt.mTop = c.getInt(c.getColumnIndex("leftTopY"));
				clipArt.mRotationAngle = c.getInt(c.getColumnIndex("rotation"));
				clipArt.mScreenWidth = c.getInt(c.getColumnIndex("canvasWidth"));
				clipArt.mScreenHeight = c
						.getInt(c.getColumnIndex("canvasHeight"));
				clipArt.mZorder = c.getInt(c.getColumnIndex("zOrder"));
				cliArts.add(clipArt);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		return cliArts;
	}

	/**
	 * Reader for text items, filtered by the given clause; an empty list comes back when nothing
	 * matches.
	 */
	public ArrayList<Text> getTexts(String whereClause) {
		ArrayList<Text> texts = new ArrayList<Text>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db
				.query("Texts", null, whereClause, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Text text = new Text();
				text.mID = c.getLong(c.getColumnIndex("Id"));
				text.mMapId = c.getInt(c.getColumnIndex("mapId"));
				text.mAlbumId = c.getLong(c.getColumnIndex("albumId"));
				text.mAlbumPageNumber = c.getInt(c
						.getColumnIndex("albumPageNumber"));
				text.mText = c.getString(c.getColumnIndex("text"));
				text.mSize = c.getInt(c.getColumnIndex("textSize"));
				text.mTypefaceName = c.getString(c.getColumnIndex("fontFamily"));
				// Any nonzero stored value reads as true, matching the 1/0 written by saveText.
				text.mIsBold = c.getInt(c.getColumnIndex("isBold")) != 0;
				text.mIsItalic = c.getInt(c.getColumnIndex("isItalics")) != 0;
				text.mLeft = c.getInt(c.getColumnIndex("leftTopX"));
				text.mTop = c.getInt(c.getColumnIndex("leftTopY"));
				text.mColor = c.getInt(c.getColumnIndex("textColor"));
				text.mScreenWidth = c.getInt(c.getColumnIndex("canvasWidth"));
				text.mScreenHeight = c.getInt(c.getColumnIndex("canvasHeight"));
				texts.add(text);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		return texts;
	}

	/**
	 * Reader for background patterns, used by getBGPatterns(long) and by the page renumbering
	 * helpers.
	 */
	private ArrayList<BGPattern> getBGPatterns(String whereClause) {
		ArrayList<BGPattern> bgPtterns = new ArrayList<BGPattern>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("BGPattern", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				BGPattern bgPattern = new BGPattern();
				bgPattern.mID = c.getLong(c.getColumnIndex("Id"));
				bgPattern.mMapId = c.getInt(c.getColumnIndex("mapId"));
				bgPattern.mAlbumId = c.getLong(c.getColumnIndex("albumId"));
				bgPattern.mAlbumPageNumber = c.getInt(c
						.getColumnIndex("albumPageNumber"));
				bgPtterns.add(bgPattern);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		return bgPtterns;
	}

	/**
	 * Each of these four wrappers returns every item of its kind in the album, across all pages.
	 */
	public ArrayList<Image> getImages(long albumId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"";
		return getImages(whereClause);
	}

	public ArrayList<Image> getCliArts(long albumId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"";
		return getCliArts(whereClause);
	}

	public ArrayList<Text> getTexts(long albumId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"";
		return getTexts(whereClause);
	}

	public ArrayList<BGPattern> getBGPatterns(long albumId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"";
		return getBGPatterns(whereClause);
	}

	/**
	 * The ForPage wrappers narrow the album filter to one page number.
	 */
	public ArrayList<Image> getImagesForPage(long albumId,
			int albumPageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\""
				+ " AND albumPageNumber = " + "\"" + albumPageNumber + "\"";
		return getImages(whereClause);
	}

	public ArrayList<Image> getCliArtsForPage(long albumId,
			int albumPageNumber) {

		String whereClause = "albumId=" + "\"" + albumId + "\""
				+ " AND albumPageNumber = " + "\"" + albumPageNumber + "\"";
		return getCliArts(whereClause);
	}

	public ArrayList<Text> getTextsForPage(long albumId,
			int albumPageNumber) {

		String whereClause = "albumId=" + "\"" + albumId + "\""
				+ " AND albumPageNumber = " + "\"" + albumPageNumber + "\"";
		return getTexts(whereClause);
	}

	/**
	 * Returns null when the page has no background row. If several rows match, the loop overwrites
	 * the same object, so the last row returned wins.
	 */
	public BGPattern getBGPatternForPage(long albumId,
			int albumPageNumber) {
		BGPattern bgPattern = new BGPattern();
		String whereClause = "albumId=" + "\"" + albumId + "\""
				+ " AND albumPageNumber = " + "\"" + albumPageNumber + "\"";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("BGPattern", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				bgPattern.mID = c.getLong(c.getColumnIndex("Id"));
				bgPattern.mMapId = c.getInt(c.getColumnIndex("mapId"));
				bgPattern.mAlbumId = c.getLong(c.getColumnIndex("albumId"));
				bgPattern.mAlbumPageNumber = c.getInt(c
						.getColumnIndex("albumPageNumber"));
			} while (c.moveToNext());
			c.close();
		} else {
			bgPattern = null;
			if (c != null) {
				c.close();
			}
		}

		db.close();
		return bgPattern;
	}

	/**
	 * The page count stored on the album's row. The result is 0 when no album has this Id.
	 */
	public int getPagesCount(long albumId) {
		int pages = 0;
		String whereClause = "Id=" + "\"" + albumId + "\"";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("Albums", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			// If more than one row shares the Id, the value from the last row is kept.
			do {
				pages = c.getInt(c.getColumnIndex("numberOfPages"));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return pages;
	}

	/**
	 * Returns null when no album has this Id; otherwise the last matching row fills the result.
	 */
	public Album getAlbum(long albumId) {
		Album album = null;
		String whereClause = "Id=" + "\"" + albumId + "\"";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("Albums", null, whereClause, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				album = new Album();
				album.mID = c.getLong(c.getColumnIndex("Id"));
				album.mName = c.getString(c.getColumnIndex("title"));
				album.mCoverImagePath = c.getString(c
						.getColumnIndex("coverImage"));
				album.mDescription = c.getString(c
						.getColumnIndex("description"));
				album.mDateCreated = c.getLong(c.getColumnIndex("dateCreated"));
				album.mPages = c.getInt(c.getColumnIndex("numberOfPages"));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return album;

	}

	/**
	 * Only the Albums row is removed; Photos, ClipArts, Texts and BGPattern rows with this albumId
	 * stay until deletePage or the per-item deletes remove them.
	 */
	public void deleteAlbum(long albumId) {
		String whereClause = "Id=" + "\"" + albumId + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Albums", whereClause, null);
		db.close();

	}

	/**
	 * Removes one photo only when both albumId and Id match; nothing changes when no row matches.
	 */
	public void deleteImage(long albumId, long imageId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND Id = "
				+ "\"" + imageId + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Photos", whereClause, null);
		db.close();
	}

	/**
	 * Same two-key match as deleteImage, applied to the ClipArts table.
	 */
	public void deleteClipArts(long albumId, long imageId) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND Id = "
				+ "\"" + imageId + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("ClipArts", whereClause, null);
		db.close();
	}

	/**
	 * Same two-key match as deleteImage, applied to the Texts table.
	 */
	public void deleteText(long albumId, long id) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND Id = "
				+ "\"" + id + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Texts", whereClause, null);
		db.close();
	}

	/**
	 * Clears every item of one page from all four item tables in a single open of the database.
	 * The album's numberOfPages is left as is and later pages keep their numbers;
	 * decrementPageNumbers does the renumbering.
	 */
	public void deletePage(long albumId, int albumPageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\""
				+ " AND albumPageNumber = " + "\"" + albumPageNumber + "\"";
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Photos", whereClause, null);
		db.delete("ClipArts", whereClause, null);
		db.delete("Texts", whereClause, null);
		db.delete("BGPattern", whereClause, null);
		db.close();
	}

	/**
	 * The comparison is strictly greater, so the given page itself is excluded: with pageNumber 2,
	 * only items on pages 3 and up are returned.
	 */
	public ArrayList<Image> getImagesFromPageOnwards(long albumId,
			int pageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND "
				+ "albumPageNumber > " + "\"" + pageNumber + "\"";
		return getImages(whereClause);
	}

	/**
	 * Same strict greater-than filter as getImagesFromPageOnwards, applied to clip art.
	 */
	public ArrayList<Image> getClipartsFromPageOnwards(long albumId,
			int pageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND "
				+ "albumPageNumber > " + "\"" + pageNumber + "\"";

		return getCliArts(whereClause);
	}

	/**
	 * Same strict greater-than filter, applied to text items.
	 */
	public ArrayList<Text> getTextsFromPageOnwards(long albumId,
			int pageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND "
				+ "albumPageNumber > " + "\"" + pageNumber + "\"";
		return getTexts(whereClause);
	}

	/**
	 * Same strict greater-than filter, applied to background patterns.
	 */
	private ArrayList<BGPattern> getBGPatternsFromPageOnwards(long albumId,
			int pageNumber) {
		String whereClause = "albumId=" + "\"" + albumId + "\"" + " AND "
				+ "albumPageNumber > " + "\"" + pageNumber + "\"";

		return getBGPatterns(whereClause);
	}

	/**
	 * Moves every item on a page after startFrom up by one. With startFrom 2, items on pages 3 and
	 * 4 move to 4 and 5 and page 2 is untouched, leaving page 3 empty. Each list is read in full
	 * before its rows are rewritten, and each save finds the row again by Id and albumId, so it
	 * updates in place. Each save opens and closes the database again.
	 */
	public void incrementPageNumbers(long albumId, int startFrom) {
		ArrayList<Image> images = getImagesFromPageOnwards(albumId, startFrom);
		for (Image i : images) {
			i.mAlbumPageNumber++;
			saveImage(i);
		}
		ArrayList<Image> clipArts = getClipartsFromPageOnwards(albumId,
				startFrom);
		for (Image i : clipArts) {
			i.mAlbumPageNumber++;
			saveClipArt(i);
		}

		ArrayList<Text> texts = getTextsFromPageOnwards(albumId, startFrom);
		for (Text t : texts) {
			t.mAlbumPageNumber++;
			saveText(t);
		}

		ArrayList<BGPattern> bgPatterns = getBGPatternsFromPageOnwards(albumId,
				startFrom);
		for (BGPattern bg : bgPatterns) {
			bg.mAlbumPageNumber++;
			saveBGPattern(bg);
		}

	}

	/**
	 * Moves every item on a page after startFrom down by one. With startFrom 2, pages 3 and 4
	 * become 2 and 3. Anything still stored on page 2 then shares that number with the moved
	 * items, so page 2 has to be emptied first, for example with deletePage.
	 */
	public void decrementPageNumbers(long albumId, int startFrom) {
		ArrayList<Image> images = getImagesFromPageOnwards(albumId, startFrom);
		for (Image i : images) {
			i.mAlbumPageNumber--;
			saveImage(i);
		}

		ArrayList<Image> clipArts = getClipartsFromPageOnwards(albumId,
				startFrom);
		for (Image i : clipArts) {
			i.mAlbumPageNumber--;
			saveClipArt(i);
		}

		ArrayList<Text> texts = getTextsFromPageOnwards(albumId, startFrom);
		for (Text t : texts) {
			t.mAlbumPageNumber--;
			saveText(t);
		}

		ArrayList<BGPattern> bgPatterns = getBGPatternsFromPageOnwards(albumId,
				startFrom);
		for (BGPattern bg : bgPatterns) {
			bg.mAlbumPageNumber--;
			saveBGPattern(bg);
		}
	}
}
