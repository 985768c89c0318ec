/*
 * Used as it is, the task finishes at once with the result 0 and does nothing with it; the work
 * belongs in overrides of doInBackground and onPostExecute.
 */
package com.h3c.smarthome.app.common.dpsdk;

import android.os.AsyncTask;

/**
 * Background task for the video platform calls: doInBackground runs the call off the main thread
 * and returns its code (0 when the task does no call of its own), onPostExecute takes the result
 * on the main thread.
 */
public class CommonTask extends AsyncTask<Void, Integer, Integer> {

    @Override
    protected Integer doInBackground(Void... params) {
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }
}
