/*
 * Keeps the game's persistent state in static fields and moves it to and from three record stores:
 * player options and unlocks, best times, and cup progress. load must run first, because it
 * allocates every array that the reset and save methods write into. Each store is either decoded
 * field by field or, when absent or empty, replaced by defaults. Saving flattens the fields into
 * an int array in the same order load reads them, turns it into big-endian bytes and writes it as
 * one record of the named store.
 */
package com;

import javax.microedition.rms.RecordStore;

public final class SaveData {
	
	
	
	public static boolean[] unlockFlags;  
	public static boolean[] usedFlags;
	
	public static int coins;
	public static int points;
	
	public static int[][] upgrades;
	
	public static boolean[][] trackWon;
	public static boolean tipShown[];
	public static int bestTimes[];
	
	public static int selectedRacer;
	public static int cup;
	public static int raceInCup;
	public static int track;
	public static boolean[][] cupUnlocked;
	public static boolean[][] cupStoryShown;
	public static boolean[][] trackUnlocked;
	
	public static StringBuffer qqNumber;

	
	/**
	 * Reads each store in a fixed order; any change to field order or array sizes here must be
	 * matched in the corresponding save method, or older records decode into the wrong fields.
	 */
	public static final void load()
	{
		
		System.out.println("try to get rms infor import ");
		
		unlockFlags = new boolean[4];
		usedFlags = new boolean[4];
		
		upgrades = new int[3][3];
		
		trackWon = new boolean[3][12];
		tipShown = new boolean[10];
		bestTimes = new int[12];
		
		cupUnlocked = new boolean[3][4];
		cupStoryShown = new boolean[3][4];
		trackUnlocked = new boolean[3][12];
		
		// rmsPlayer holds 68 ints: three option flags, four interleaved unlock/used pairs, coins,
		// points, a 3x3 upgrade grid, 3x12 track wins and ten tip flags.
		if(SaveData.hasRecord("rmsPlayer"))
		{
			int i = 0;
			int data[] = SaveData.readInts("rmsPlayer");
			
			// Booleans are stored as 1 or 0; any other value reads as false.
			SaveData.soundEnabled	= (data[i++]==1);
			SaveData.vibrationEnabled = (data[i++]==1);
			SaveData.hintsEnabled	= (data[i++]==1);
			
			for( int j=0; j<4; j++)
			{
				SaveData.unlockFlags[j]	= (data[i++]==1);
				SaveData.usedFlags[j]	= (data[i++]==1);
			}
			
			SaveData.coins = data[i++];
			SaveData.points = data[i++];
			
			for( int j=0; j<3; j++)
			{
				for( int k=0; k<3; k++)
				{
					SaveData.upgrades[j][k] = data[i++];
				}
			}
			
			for( int j=0; j<3; j++)
			{
				for( int k=0; k<12; k++)
				{
					SaveData.trackWon[j][k] = (data[i++]==1);
				}
			}
			
			for( int j=0; j<10; j++)
			{
				SaveData.tipShown[j]	= (data[i++]==1);
			}
		}
		else
		{
			SaveData.resetOptions();
		}
		
		if(SaveData.hasRecord("rmsRecord"))
		{
			int i = 0;
			int data[] = SaveData.readInts("rmsRecord");
			
			for( int j=0; j<12; j++)
			{
				SaveData.bestTimes[j]	= data[i++];
			}	
		}
		else
		{
			SaveData.resetRecords();
		}
		
		// rmsProgress holds 64 ints: four selection values, then for each j from 0 to 2 its 4
		// cup-unlocked, 4 story-shown and 12 track-unlocked flags.
		if(SaveData.hasRecord("rmsProgress"))
		{
			int i = 0;
			int data[] = SaveData.readInts("rmsProgress");
			
			SaveData.selectedRacer	= data[i++];
			SaveData.cup		= data[i++];
			SaveData.raceInCup		= data[i++];
			SaveData.track		= data[i++];
			
			SaveData.cupUnlocked = new boolean[3][4];
			SaveData.cupStoryShown = new boolean[3][4];
			SaveData.trackUnlocked = new boolean[3][12];
			
			for( int j=0; j<3; j++)
			{
				for( int k=0; k<4; k++)
				{
					SaveData.cupUnlocked[j][k] = (data[i++]==1);
				}
				
				for( int k=0; k<4; k++)
				{
					SaveData.cupStoryShown[j][k] = (data[i++]==1);
				}
				
				for( int k=0; k<12; k++)
				{
					SaveData.trackUnlocked[j][k] = (data[i++]==1);
				}
			}	
		}
		else
		{
			SaveData.resetProgress();
		}
		
		SaveData.qqNumber = new StringBuffer();
	}
	
	
	/**
	 * Writes into the arrays load allocated, so calling it before load throws a
	 * NullPointerException.
	 */
	public static final void resetOptions()
	{
		SaveData.soundEnabled = false;
		SaveData.vibrationEnabled = false;
		SaveData.hintsEnabled = true;
		
		for( int j=0; j<4; j++)
		{
			SaveData.unlockFlags[j] = false;
			SaveData.usedFlags[j] = false;
		}
		
		SaveData.coins = 0;
		SaveData.points = 0;
		
		for( int j=0; j<3; j++)
		{
			for( int k=0; k<3; k++)
			{
				SaveData.upgrades[j][k] = 0;
			}
		}
		
		for( int j=0; j<3; j++)
		{
			for( int k=0; k<12; k++)
			{
				SaveData.trackWon[j][k] = false;
			}
		}
		
		for( int j=0; j<10; j++)
		{
			SaveData.tipShown[j] = false;
		}
	}
	
	public static final void resetRecords()
	{
		for( int j=0; j<12; j++)
		{
			SaveData.bestTimes[j] = 0;
		}
	}
	
	
	/**
	 * selectedRacer resets to -1 rather than 0, and saveProgress stores that value as-is until it
	 * is set.
	 */
	public static final void resetProgress()
	{
		SaveData.selectedRacer = -1;
		SaveData.cup = 0;		
		SaveData.raceInCup = 0;
		SaveData.track = 0;
		
		for( int j=0; j<3; j++)
		{
			for( int k=0; k<4; k++)
			{
				SaveData.cupUnlocked[j][k] = false;
			}
			
			for( int k=0; k<4; k++)
			{
				SaveData.cupStoryShown[j][k] = false;
			}
			
			for( int k=0; k<12; k++)
			{
				SaveData.trackUnlocked[j][k] = false;
			}
		}
	}
	
	
	public static final void saveOptions()
	{
		int i = 0;
		// Sized exactly: 3 + 8 + 2 + 9 + 36 + 10 = 68 slots, the count load reads back.
		int data[] = new int[68];
	

		data[i++] = (SaveData.soundEnabled)?1:0;
		data[i++] = (SaveData.vibrationEnabled)?1:0;
		data[i++] = (SaveData.hintsEnabled)?1:0;
		
		for( int j=0; j<4; j++)
		{
			data[i++] = (SaveData.unlockFlags[j])?1:0;
			data[i++] = (SaveData.usedFlags[j])?1:0;
		}
		
		data[i++] = SaveData.coins;
		data[i++] = SaveData.points;
		
		for( int j=0; j<3; j++)
		{
			for( int k=0; k<3; k++)
			{
				data[i++] = SaveData.upgrades[j][k];
			}
		}
		
		for( int j=0; j<3; j++)
		{
			for( int k=0; k<12; k++)
			{
				data[i++] = (SaveData.trackWon[j][k])?1:0;
			}
		}
		
		for( int j=0; j<10; j++)
		{
			data[i++] = (SaveData.tipShown[j])?1:0;
		}
		
		SaveData.writeInts("rmsPlayer", data);
	}
	
	public static final void saveRecords()
	{
		int i = 0;
		int data[] = new int[12];
		
		for( int j=0; j<12; j++)
		{
			data[i++] = SaveData.bestTimes[j];
		}
		
		SaveData.writeInts("rmsRecord", data);		
	}
	
	public static final void saveProgress()
	{
		int i = 0;
		// 4 + 3 × (4 + 4 + 12) = 64 slots.
		int data[] = new int[64];
		
		data[i++] = SaveData.selectedRacer;
		data[i++] = SaveData.cup;
		data[i++] = SaveData.raceInCup;
		data[i++] = SaveData.track;

		for( int j=0; j<3; j++)
		{
			for( int k=0; k<4; k++)
			{
				data[i++] = (SaveData.cupUnlocked[j][k])?1:0;
			}
			
			for( int k=0; k<4; k++)
			{
				data[i++] = (SaveData.cupStoryShown[j][k])?1:0;
			}
			
			for( int k=0; k<12; k++)
			{
				data[i++] = (SaveData.trackUnlocked[j][k])?1:0;
			}
		}

		SaveData.writeInts("rmsProgress", data);
	}
	
	
	/**
	 * Points are 3 for every first place (trackWon) on tracks 1 to 11, over the three racers.
	 */
	public static final void computePoints()
	{
		SaveData.points = 0;
		
		for( int j=0; j<3; j++)
		{
			for( int k=1; k<12; k++)
			{
				if( SaveData.trackWon[j][k] )
					SaveData.points += 3;
			}
		}
	}
	
	
	// Decodes big-endian 4-byte groups back into ints
	private static int[] readInts( String name )
	{
		byte b[] = SaveData.readRecord(name);
		
		// Bytes beyond the last full group of four are ignored.
		int i[] = new int[b.length/4];
		
		for (int j = 0; j < i.length; j++)
		{
			// Each byte is sign-extended before shifting, so the masks keep only its own eight
			// bits; for bytes 0x00 0x00 0x01 0xFF the lower terms give 256 + 255 = 511 instead of
			// a value pulled negative by the 0xFF byte.
			i[j] =	(0xffffffff & (b[j*4+0] << 24)) +
				(0xffffff	& (b[j*4+1] << 16)) +
				(0xffff		& (b[j*4+2] << 8)) +
				(0xff		& (b[j*4+3]));
		}
		

		return i;
	}
	
	private static void writeInts( String name, int ai[])
	{
		byte b[] = new byte[ai.length*4];
        
        for (int i = 0; i < b.length; i+=4)
        {
        	// High byte first, the order readInts decodes.
        	b[i+0] = (byte)(ai[i/4] >> 24);
        	b[i+1] = (byte)(ai[i/4] >> 16);
        	b[i+2] = (byte)(ai[i/4] >> 8);
        	b[i+3] = (byte)(ai[i/4] );
        }
        
        SaveData.writeRecord( name, b);
	}
	
	
	private static byte[] readRecord( String name )
	{
	
		try {
			
			// Opens without creating, so a missing store throws and the method returns null.
			RecordStore r = RecordStore.openRecordStore( name, false);

			// Only record 1 is read; the whole save lives in that single record.
			byte[] data = r.getRecord(1);
		
			r.closeRecordStore();
			
			return data;
			
		} catch(Exception e) {}
		
		return null;
	}
	
	private static void writeRecord( String name, byte data[] )
	{
		 RecordStore r = null;
		 try {
			 
			// Checked before opening with create set to true, since that open makes the store
			// exist; the first record added to a new store gets ID 1, which readRecord fetches.
			boolean rmsExists = SaveData.hasRecord(name);
				 
	         r = RecordStore.openRecordStore( name, true);

	         if(!rmsExists)
	         	r.addRecord(data, 0, data.length);
	         else 
	         	r.setRecord(1, data, 0, data.length);

		 } catch(Exception e) { e.printStackTrace(); }
		 // Closed also when a write throws, so a failed save leaves no store open.
		 finally { try { if (r != null) r.closeRecordStore(); } catch(Exception e) { e.printStackTrace(); } }
	}
	
	
	/**
	 * True only when the store opens and holds at least one record; a missing store throws inside
	 * the try and leaves the count at 0.
	 */
	public final static boolean hasRecord( String name )
	{
		int i = 0;
		
		try {
			
			RecordStore  r = RecordStore.openRecordStore(name, false);
			
			i = r.getNumRecords();
			r.closeRecordStore();
		
		} catch(Exception e) {}
	
		if( i == 0)
			return false;
		
		return true;
	}
	
	
	
	
	/**
	 * Persisted as the first three ints of rmsPlayer.
	 */
	public static boolean soundEnabled;
	public static boolean vibrationEnabled;
	public static boolean hintsEnabled;	
	
} // end class
