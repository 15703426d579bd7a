/*
 * Plain class whose constructor logs "working" under the tag "auto".
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.Context;
import android.util.Log;

public class AttendanceReciever  {

    Context mContext;

    AttendanceReciever(){

        Log.d("auto", "working");

    }
}
