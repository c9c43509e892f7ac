/*
 * Holds a full list of console log entries and a filtered subset that backs a list view. An entry
 * is shown only when its type equals the selected type and its level equals the selected level, or
 * any level when no level is chosen. setLogLevel rebuilds the subset from the full list, and
 * adding a single entry filters just that entry in. Each row is one text line, colored by the
 * selected level.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LogAdapter.java
 * 日志适配器
 */
class LogAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entries currently shown; every count, item and row lookup reads this list.
     */
    private List<ConsoleLog> mData;
    private String mType;
    private String mLogLevel;
    /**
     * Every entry received, whatever the filter; setLogLevel rebuilds the shown list from it.
     */
    private List<ConsoleLog> mLogInfo;

    /**
     * 构造
     *
     * @param context  context
     * @param logInfos 传输的日志信息
     */
    public LogAdapter(Context context, List<ConsoleLog> logInfos) {
        mContext = context;
        // The caller's list is kept by reference, so addLog and clearLog change that same list.
        mLogInfo = logInfos;
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * 新加数据
     *
     * @param log 传输的日志数据
     */
    public void addLog(ConsoleLog log) {
        // The entry goes into the full list so a later filter change can still find it, and it
        // shows now only if it passes the current filter.
        mLogInfo.add(log);
        filteLog(log);
        notifyDataSetChanged();
    }

    /**
     * 新加数据
     *
     * @param logInfos 传输的日志信息
     */
    public void addLog(List<ConsoleLog> logInfos) {
        // Replaces the full list with the given one and appends all its entries to the shown list
        // without filtering them; the next setLogLevel filters them.
        mLogInfo = logInfos;
        mData.addAll(logInfos);
        notifyDataSetChanged();
    }

    /**
     * 设置日志水平
     *
     * @param type     日志类型
     * @param logLevel 日志水平
     */
    public void setLogLevel(String type, String logLevel) {
        mType = type;
        mLogLevel = logLevel;
        PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size() + ", type = " + type + ", level = " + logLevel);
        // Clearing first keeps entries that passed the old filter from being listed twice.
        mData.clear();
        for (ConsoleLog log : mLogInfo) {
            filteLog(log);
        }
        PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size());
        notifyDataSetChanged();
    }

    private void filteLog(ConsoleLog log) {
        // An empty or null level lets every level of the type through; for example, type "app"
        // with level "" shows both "error" and "info" entries of that type.
        if (log.getType().equals(mType) && (TextUtils.isEmpty(mLogLevel) || log.getLevel().equals(mLogLevel))) {
            mData.add(log);
        }
    }

    /**
     * 清理日志
     */
    public void clearLog() {
        mLogInfo.clear();
        mData.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView mTextView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A recycled row already carries its holder as a tag, so inflating and looking up the text
        // view happen only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.activity_list_item, null, false);
            viewHolder.mTextView = (TextView) convertView.findViewById(android.R.id.text1);
            view = convertView;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // With no level chosen the row shows "level:text", such as "error:boom"; with a level
        // chosen it shows just the text, and a row of another level gets empty text.
        if (TextUtils.isEmpty(mLogLevel)) {
            viewHolder.mTextView.setText(mData.get(position).getLevel() + ":" + mData.get(position).getLog());
        } else if (mLogLevel.equals(mData.get(position).getLevel())) {
            viewHolder.mTextView.setText(mData.get(position).getLog());
        } else {
            viewHolder.mTextView.setText("");
        }

        // The color follows the selected level, not the row's own level, so all rows share one
        // color.
        if ("error".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ColorUtil.getColor(mContext, "log_console_level_error"));
        } else if ("warning".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ColorUtil.getColor(mContext, "log_console_level_warn"));
        } else if ("debug".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ColorUtil.getColor(mContext, "log_console_level_debug"));
        } else if ("info".equals(mLogLevel)) {
            viewHolder.mTextView.setTextColor(ColorUtil.getColor(mContext, "log_console_level_info"));
        } else {
            viewHolder.mTextView.setTextColor(ColorUtil.getColor(mContext, "log_console_level_all"));
        }
        return view;
    }
}
