/*
 * Records album uploads through DatabaseAccessor, reports each change to the RestApiListener, and
 * posts one job per upload to a handler created with background thread priority. Both
 * addNewUploadFile and reUpload follow the same order: save the record, notify the listener, then
 * re-read the record by id and post a job holding it.
 */
package com.valvirex.sdk.business;

import android.os.Message;
import android.os.Process;
import android.utils.ThreadedHandler;

import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.business.rest.RestApiAccessor.RestApiListener;
import com.valvirex.sdk.rest.model.UploadFile;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Supports background album upload: new upload files are stored in the database,
 * the UI is notified and the upload runs on a background thread.
 */
public class AlbumUploadManager {
	private static final Logger LOGGER = Logger
			.getLogger(AlbumUploadManager.class.getName());
	
	private DatabaseAccessor mDatabaseAccessor;
	private RestApiListener mRestApiListener;
	@SuppressWarnings("unused")
	private RestApiAccessor mRestApiAccessor;
	
	/**
	 * A single handler is created with the manager and shared by every job it posts.
	 */
	private ThreadedHandler handler = ThreadedHandler.create(
			"AlbumUploadManager", Process.THREAD_PRIORITY_BACKGROUND, null);
	
	private class UploadAlbumFileJob implements Runnable {
		/**
		 * Holds the record as it was read from the database when the job was posted.
		 */
		private UploadFile uploadFile;
		
		UploadAlbumFileJob(UploadFile uploadFile){
			this.uploadFile = uploadFile;
		}
		
		private Message getMessage(){
			Message msg = Message.obtain();
			msg.what = 4201;
			msg.obj=this;
			return msg;
		}


		@Override
		public void run() {
			executeUpload();
		}


		private void executeUpload() {

		}
		
	}

	
	/**
	 * the constructor,initiate the param
	 * @param daBaseAccessor
	 * @param restApiAccessor
	 * @param restApiListener
	 */
	public AlbumUploadManager(DatabaseAccessor daBaseAccessor,
			RestApiAccessor restApiAccessor, RestApiListener restApiListener) {
		mDatabaseAccessor = daBaseAccessor;
		mRestApiAccessor = restApiAccessor;
		mRestApiListener = restApiListener;
	}
    
	/**
	 * add new upload file,store to database,send message to activity for notify ui change,
	 * call {@link #startupUploadThread(long)} to start upload thread
	 * @param nemoId
	 * @param fileNames
	 */
	public void addNewUploadFile(long nemoId, String[] fileNames) {
		// Returns silently when nemoId is 0 or no file names are given. Nothing is stored and the
		// listener is not notified.
		if (nemoId == 0 || fileNames == null || fileNames.length == 0) {
			return;
		}

		ArrayList<String> uploadFiles = new ArrayList<String>();
		for (int i = 0; i < fileNames.length; i++) {
			uploadFiles.add(fileNames[i]);
		}
		
		// The id is the current time in milliseconds, so two calls within the same millisecond
		// produce the same id.
		long uploadFileId = System.currentTimeMillis();
		UploadFile uploadFile =  new UploadFile();
		uploadFile.setId(uploadFileId);
		uploadFile.setNemoId(nemoId);
		uploadFile.setUploadFiles(uploadFiles);
		uploadFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
		
		// The record is saved first so that startupUploadThread can find it by id.
		mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
		
		sendMsg2Activity();
		
		startupUploadThread(uploadFileId);
	}
	
	/**
	 * marks a stored upload file as uploading again, notifies the ui and restarts its upload thread
	 * @param uploadFileId
	 */
	public void reUpload(long uploadFileId) {
		UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(uploadFileId);
		// The status is reset to UPLOAD whatever its previous value was, and then the same save,
		// notify and start order is followed.
		uploadFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
		
		mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
		
		sendMsg2Activity();
		
		startupUploadThread(uploadFileId);
	}

	/**
	 * The listener is called directly, so it runs on the calling thread before the upload job is
	 * posted.
	 */
	private void sendMsg2Activity() {
		Message msg = Message.obtain();
    	msg.what = 4203;
    	msg.arg1 = 200;
    	mRestApiListener.onRestApiResult(msg);
	}
	
	private void startupUploadThread(long uploadFileId) {
		// The record is read back from the database, so the job sees the stored state rather than
		// the caller's object.
		UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(uploadFileId);
		
		// Posting returns at once, and the job runs later on the handler's thread.
		handler.post(new UploadAlbumFileJob(uploadFile));
	}

	public void setmDatabaseAccessor(DatabaseAccessor mDatabaseAccessor) {
		this.mDatabaseAccessor = mDatabaseAccessor;
	}

	public void setmRestApiAccessor(RestApiAccessor mRestApiAccessor) {
		this.mRestApiAccessor = mRestApiAccessor;
	}

	public void setmRestApiListener(RestApiListener mRestApiListener) {
		this.mRestApiListener = mRestApiListener;
	}
}
