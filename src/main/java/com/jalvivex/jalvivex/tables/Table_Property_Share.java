/*
 * Keeps a local table of favorite properties keyed by property id, with a status and an optional
 * note. Reads go through the SqlLiteHelper query URI, while writes go straight to the writable
 * database. Each lookup-then-write is done while holding the table's class lock, so two updates
 * for one property don't both insert. The Asyn* methods run those same calls as SimpleTask jobs on
 * the shared task pool. AsynLoadFavoritesStatus reports back only the homes whose stored state
 * differs from their in-memory flag. Every method except deleteAll and AsynDeleteAll does nothing
 * when there is no signed-in uid.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITask.IExecute;
import will.android.library.net.task.ITask.SimpleTask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

public class Table_Property_Share extends Table {
    public Table_Property_Share() {
        super();
    }

    /**
     * Built from the same name as TABLE_NAME. Reads in this class use this URI, and writes use the
     * table name directly.
     */
    public static Uri ALL_PROPERTY_SHARED_INFO_URI = factoryCreate("com.jalvivex.jalvivex", "ALL_DPP_FAVORITE_INFO");

    /**
     * One changed favorite state found by AsynLoadFavoritesStatus, which is handed to its callback
     * after the task succeeds.
     */
    public class Holder {
        public String propertyId;
        public boolean isFavorite;
    }

    private interface Constants extends BaseColumns {
        String PROPERTY_ID = "PROPERTY_ID";
        String FAVORITE_STATUS = "FAVORITE_STATUS";
        String NOTE = "NOTE";
    }


    private static final String TABLE_NAME = "ALL_DPP_FAVORITE_INFO";

    /**
     * Projection used for full-row lookups; its order matches the CREATE TABLE below.
     */
    public static final String[] COLUMNS = new String[]{
            Constants._ID,
            Constants.PROPERTY_ID,
            Constants.FAVORITE_STATUS,
            Constants.NOTE
    };

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // FAVORITE_STATUS is declared TEXT but written as the integer 1. SQLite stores that value
        // as the text 1, and getInt parses it back to 1 when read.
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(Constants._ID).append(" INTEGER PRIMARY KEY,")
                .append(Constants.PROPERTY_ID).append("  TEXT,")
                .append(Constants.FAVORITE_STATUS).append(" TEXT,")
                .append(Constants.NOTE).append(" TEXT")
                .append(")");

        db.execSQL(builder.toString());
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so saved favorites and notes are
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreateTable(db);
    }
    
    public void updateFavorites(Context context,List<SimpleHome> list ){
    	// Returns without touching the table when there is no context, no uid, or a null or empty
    	// list.
    	if (context == null || Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()) || list == null || list.size() == 0) {
            return;
        }
        // One lock covers the whole batch, so another favorite update on this class cannot run
        // between one row's lookup and its insert.
        synchronized(this.getClass()){
        	SQLiteDatabase db = SqlLiteHelper.getInstance()
    				.getSqLiteOpenHelper().getWritableDatabase();
        	for(SimpleHome home :list){
        		// Favorite homes are inserted or set to 1, and non-favorite homes have their row
        		// deleted. Ids that are not in the list are left as they are.
        		if(home.isFavorite()){
        			 String propertyId = home.getPropertyId();
        			 String note = home.getNoteData();
        			Cursor c = null;
    		        try {
    		            c = SqlLiteHelper.getInstance().query(ALL_PROPERTY_SHARED_INFO_URI, COLUMNS,
    		                    Constants.PROPERTY_ID + "=?", new String[]{propertyId}, null);

    		            if (c != null && c.moveToFirst()) {
    		                int preFavorite = c.getInt(c.getColumnIndexOrThrow(Constants.FAVORITE_STATUS));

    		                // A row already at 1 is left alone, so its stored note is never
    		                // replaced here.
    		                if (preFavorite != 1) {
    		                    ContentValues values = new ContentValues(1);
    		                    values.put(Constants.FAVORITE_STATUS, 1);

    		                    db.update(TABLE_NAME, values, Constants.PROPERTY_ID + "=?", new String[]{propertyId});
    		                }

    		            } else {
    		                ContentValues values = new ContentValues(3);
    		                values.put(Constants.PROPERTY_ID, propertyId);
    		                values.put(Constants.FAVORITE_STATUS, 1);

    		                // A note is stored only when the row is first inserted and the note is
    		                // non-empty; otherwise NOTE stays null.
    		                if (!TextUtils.isEmpty(note)) {
    		                    values.put(Constants.NOTE, note);
    		                }

    		                db.insert(TABLE_NAME, null, values);
    		            }

    		        } catch (Exception e) {
    		            // A failure for one home is logged, and the loop moves on to the next
    		            // home.
    		            com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Share.class.getName(),e);
    		        } finally {
    		            if (c != null) {
    		                c.close();
    		            }
    		        }
        		}else{
      		
        			db.delete(TABLE_NAME, Constants.PROPERTY_ID + "=?", new String[]{home.getPropertyId()});
        		}
        	}
        }
        
    }



    /**
     * Single-property form of the update above, without a note. Unfavoriting deletes the row
     * instead of storing 0.
     */
    public void updateFavorite(Context context, String propertyId, boolean isFavorite) {
        if (context == null || Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()) || propertyId == null) {
            return;
        }

        SQLiteDatabase db = SqlLiteHelper.getInstance()
				.getSqLiteOpenHelper().getWritableDatabase();

        if (!isFavorite) {
            synchronized (this.getClass()) {
                db.delete(TABLE_NAME, Constants.PROPERTY_ID + "=?", new String[]{propertyId});
            }

            return;
        }

        synchronized (this.getClass()) {
            Cursor c = null;
            // This block has no catch, unlike updateFavorites, so a query or write error reaches
            // the caller.
            try {
                c = SqlLiteHelper.getInstance().query(ALL_PROPERTY_SHARED_INFO_URI, COLUMNS,
                        Constants.PROPERTY_ID + "=?", new String[]{propertyId}, null);

                if (c != null && c.moveToFirst()) {
                    int preFavorite = c.getInt(c.getColumnIndexOrThrow(Constants.FAVORITE_STATUS));

                    if (preFavorite != 1) {
                        ContentValues values = new ContentValues(1);
                        values.put(Constants.FAVORITE_STATUS, 1);

                        db.update(TABLE_NAME, values, Constants.PROPERTY_ID + "=?", new String[]{propertyId});
                    }

                } else {
                    ContentValues values = new ContentValues(2);
                    values.put(Constants.PROPERTY_ID, propertyId);
                    values.put(Constants.FAVORITE_STATUS, 1);

                    db.insert(TABLE_NAME, null, values);
                }

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }


    /**
     * Removes every favorite row through the helper's URI delete, with no uid check.
     */
    public void deleteAll(Context context) {
        SqlLiteHelper.getInstance().delete(context, ALL_PROPERTY_SHARED_INFO_URI, null, null);
    }

    /**
     * Runs deleteAll on the task pool and returns at once, so rows may still exist right after
     * this call returns.
     */
    public void AsynDeleteAll(final Context context) {
        if (context == null) {
            return;
        }
        final SimpleTask<String, Boolean> task = new SimpleTask<String, Boolean>("", TaskTypeEnum.TASK_TYPE_ENUM_NONE, new ITask.IExecute<Boolean>() {

            @Override
            public Boolean execute() {
                deleteAll(context);
                return true;
            }
        });

        task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }

    @Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getTableColumns() {
		return COLUMNS;
	}

    /**
     * Returns true only when a row exists for the id and its status reads as 1. No row, no uid, an
     * empty id, or a query error all give false.
     */
    public boolean getFavoriteState(Context context,String propertyId) {
        if (context == null || Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()) || Utils.isNullOrEmpty(propertyId)) {
            return false;
        }
        boolean result = false;
        Cursor c = null;
        try {
            c = SqlLiteHelper.getInstance().query(ALL_PROPERTY_SHARED_INFO_URI, new String[]{Constants.FAVORITE_STATUS},
                    Constants.PROPERTY_ID + "=?", new String[]{propertyId}, null);
            if (c != null && c.moveToFirst()) {
                int preFavorite = c.getInt(c.getColumnIndexOrThrow(Constants.FAVORITE_STATUS));
                if (preFavorite == 1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Share.class.getName(),e);
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    
    /**
     * On a pool thread, walks every row of homes and compares each stored favorite state with the
     * home's own flag. For each home that differs, it sets the flag on that home object and
     * records the difference. On success the callback gets one call per changed id, in cursor
     * order. For example, a home flagged as favorite whose row was deleted yields (id, false).
     */
    public void AsynLoadFavoritesStatus(final Context context,final CursorDetails homes,final FavoriteStatusCallback callback){
    	// When this returns early (no context, no uid, or a null or empty cursor), no task is
    	// started and the callback is never called.
    	if (context == null || Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()) || homes == null || homes.cursor == null || homes.cursor.getCount() == 0) {
            return;
        }
    	SimpleTask<String, List<Holder>> task = new SimpleTask<String, List<Holder>>("",TaskTypeEnum.TASK_TYPE_ENUM_NONE,new IExecute<List<Holder>>() {

			@Override
			public List<Holder> execute() {
				List<Holder> list = new ArrayList<Table_Property_Share.Holder>();
				synchronized (this.getClass()) {
					for(int i = 0;i < homes.cursor.getCount();i++){
						SimpleHome home = homes.accessPropertyDetails.getSimpleHome(homes, i);
						boolean state = getFavoriteState(context,home.getPropertyId());
						if(state != home.isFavorite()){
							home.setIsFavorite(state);
							Holder h = new Holder();
							h.propertyId = home.getPropertyId();
							h.isFavorite = state;
							list.add(h);
						}
					}
				}
				return list;
			}
		});
    	
    	task.setCallBack(new ITaskCallback() {

			@Override
			public <Result> void onSuccess(ITask<?> tasks, Result obj) {
				// The cast matches the List<Holder> that execute returns. An empty list leads to
				// no callback calls.
				List<Holder> list = (List<Holder>) obj;
				if(list != null && list.size() > 0){
					if(callback != null){
						for(Holder holder :list)
					         callback.getFavoriteStatusSuccessfully(holder.propertyId,holder.isFavorite);
					}
				}
			}

			@Override
			public void onFailed(ITask<?> task, Throwable tr) {
				
			}

			@Override
			public void onBefore(ITask<?> task) {
				
			}

			@Override
			public void onCanceled(ITask<?> task) {
				
			}

			@Override
			public void onFinish(ITask<?> task) {
				
			}
		});
    	task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }

    /**
     * Same as the three-argument form, passing a null callback.
     */
    public void AsynAddFavorite(Context context, String propertyId) {
        AsynAddFavorite(context, propertyId,null);
    }

    /**
     * Tasks keyed by property id; removeAsynTask takes a task out of this map and cancels it.
     */
    public final Map<String,SimpleTask<String,Boolean>> map = new HashMap<String, ITask.SimpleTask<String,Boolean>>();

    /**
     * Marks the property as favorite on a pool thread through updateFavorite(context, propertyId,
     * true). The task's key is the property id.
     */
    public void AsynAddFavorite(final Context context, final String propertyId, final AddFavoriteCallback callback) {
        if (context == null || Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()) || Utils.isNullOrEmpty(propertyId)) {
            return;
        }

        SimpleTask<String,Boolean> task = new SimpleTask<String,Boolean>(propertyId, TaskTypeEnum.TASK_TYPE_ENUM_NONE,new ITask.IExecute<Boolean>(){

			@Override
			public Boolean execute() {
				updateFavorite(context, propertyId, true);
				return true;
			}
        });
        task.setCallBack(new ITaskCallback() {

            @Override
            public <Result> void onSuccess(ITask<?> tasks, Result obj) {
                boolean result = (Boolean) obj;
            }

            @Override
            public void onFailed(ITask<?> task, Throwable tr) {

            }

            @Override
            public void onBefore(ITask<?> task) {

            }

            @Override
            public void onCanceled(ITask<?> task) {

            }

            @Override
            public void onFinish(ITask<?> task) {

            }
        });
        task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }
    
    /**
     * Cancels the task stored under this id, if there is one, and drops it from map. An unknown id
     * does nothing.
     */
    public void removeAsynTask(String propertyId){
    	SimpleTask<String, Boolean> task = map.remove(propertyId);
    	if(task != null){
    		task.Cancel(true);
    	}
    }

    public interface AddFavoriteCallback {
    }
    
    /**
     * Called once for each property whose stored favorite state differs from the state it was
     * loaded with.
     */
    public interface FavoriteStatusCallback{
    	void getFavoriteStatusSuccessfully(String propertyId,boolean status);
    }
}
