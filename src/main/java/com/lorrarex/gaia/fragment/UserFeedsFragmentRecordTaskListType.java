/*
 * Gson TypeToken for List<RecordActionLocationTask>, used when stored tasks are parsed back.
 */
package com.lorrarex.gaia.fragment;

import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class UserFeedsFragmentRecordTaskListType extends TypeToken<List<RecordActionLocationTask>> {
}
