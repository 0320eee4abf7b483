/*
 * Saves and loads one UTF string per named RecordStore, always as record ID 1. writeStream adds
 * that record when the store is empty and overwrites record 1 otherwise, and readRMS reads it
 * back. Both open their store with creation enabled, so reading an unknown name creates an empty
 * store and returns null. Errors are printed and not passed on.
 */
package com.cv.sms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 把数据永久保存在RMS里的类
 *
 */
public class savedata {

	public savedata(){
	}

	public static  String readRMS(String rmsname){

		String strRecord = null;
		
		try{
			// The buffer is 50 bytes, so a stored record must fit in it: a 2-byte length prefix
			// plus up to 48 encoded bytes.
			byte[] Record = new byte[50];
		    RecordStore recordStore = RecordStore.openRecordStore(rmsname, true);
		    recordStore.enumerateRecords(null, null, true);
		    // The stream wraps the buffer before it is filled; getRecord later writes into the
		    // same array, so readUTF sees the record bytes.
		    ByteArrayInputStream strmBytes = new ByteArrayInputStream(Record);
		    DataInputStream strmDataType = new DataInputStream(strmBytes);
	
		    if(recordStore.getNumRecords() == 0){
		    	recordStore.closeRecordStore();
		    	return null;
		    }
		    else{

		    	// Record ID 1 is assumed to be the one writeStream added to an empty store.
		    	recordStore.getRecord(1, Record, 0);
		    	// readUTF reads the 2-byte length and then only that many bytes, so the unused
		    	// zeros at the end of the buffer are ignored.
		    	strRecord = strmDataType.readUTF();
		    	strmBytes.reset();
		    	strmBytes.close();
		    	strmDataType.close();
		    	recordStore.closeRecordStore();
		    	recordStore = null;
		    }
		}catch(Exception e){
			// After an error the method still returns strRecord, which stays null unless readUTF
			// succeeded.
			e.printStackTrace();
		}
	  	
		System.out.println("RMS read successfully! score=" + strRecord);
		return strRecord;
	  }

	public static void writeStream(String msg, String rmsname) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(rmsname, true);
			ByteArrayOutputStream strmBytes = new ByteArrayOutputStream();
			DataOutputStream strmDataType = new DataOutputStream(strmBytes);

			// writeUTF writes a 2-byte length before the text, so "120" becomes a 5-byte record.
			strmDataType.writeUTF(msg);
			strmDataType.flush();

			byte[] Record = strmBytes.toByteArray();

			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(Record, 0, Record.length);
			} else {
				recordStore.setRecord(1, Record, 0, Record.length);
			}

			strmBytes.reset();
			strmBytes.close();
			strmDataType.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("during writerms exception:" + e.toString());
			// On failure the method returns without printing the success line.
			return;
		}

		System.out.println("writerms success score=" + msg);

	}
}
