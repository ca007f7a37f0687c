/*
 * Reads and writes PrintHistoryBean rows through one ORMLite Dao taken from OrmliteDbHelper, so
 * init must have run first. Every method is synchronized on the instance, so calls through one DAO
 * never overlap. Failures are printed and turned into a default: nothing for writes, 0 for counts,
 * null for lists. Page queries sort by CreateTime descending, and an empty device id or type means
 * no filter.
 */
package com.wc.wemewprint.ormlite;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

public class PrintHistoryDao {
    /**
     * Stays null if getDao fails, and each later call then fails on it.
     */
    private Dao<PrintHistoryBean, Integer> mDao;

    public PrintHistoryDao() {
        try {
            mDao = OrmliteDbHelper.getInstance().getDao(PrintHistoryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addHistory(PrintHistoryBean historyBean) {
        if (historyBean == null) return;
        try {
            mDao.create(historyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized long getHistoryCountOf(String deviceId) {
        QueryBuilder<PrintHistoryBean, Integer> builder = mDao.queryBuilder();
        try {
            if (TextUtils.isEmpty(deviceId)) {
                // An empty or null id counts all rows.
                return builder.countOf();
            }
            return builder.where().eq("DeviceId", deviceId).countOf();
        } catch (Exception e) {
            e.printStackTrace();
            // Zero also stands in for a failed count, not only for no rows.
            return 0;
        }
    }

    public synchronized List<PrintHistoryBean> getHistory(String deviceId, long page, long pageSize) {
        // Page numbers start at 1, and values of 0 or less fall back to page 1 with 50 rows.
        if (page <= 0) {
            page = 1;
        }
        if (pageSize <= 0) {
            pageSize = 50;
        }
        try {
            // The offset skips earlier pages: page 3 with pageSize 20 gives offset 40 and limit
            // 20.
            QueryBuilder<PrintHistoryBean, Integer> builder = mDao.queryBuilder()
                    .offset((page - 1) * pageSize)
                    .limit(pageSize)
                    .orderBy("CreateTime", false);
            if (TextUtils.isEmpty(deviceId)) {
                return builder.query();
            } else {
                return builder.where().eq("DeviceId", deviceId).query();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, which differs from an empty page.
            return null;
        }
    }

    public synchronized List<PrintHistoryBean> getHistory(String deviceId, long page, long pageSize,
                                                          String printType) {
        if (page <= 0) {
            page = 1;
        }
        if (pageSize <= 0) {
            pageSize = 50;
        }
        String type = null;
        // The literal 全部 clears the filter, as does a null or empty printType.
        if (!TextUtils.equals("全部", printType)) {
            type = printType;
        }
        try {
            QueryBuilder<PrintHistoryBean, Integer> builder = mDao.queryBuilder()
                    .offset((page - 1) * pageSize)
                    .limit(pageSize)
                    .orderBy("CreateTime", false);
            if (!TextUtils.isEmpty(deviceId)) {
                if (!TextUtils.isEmpty(type)) {
                    // The printType value is compared with the DeviceName column, not TicketType.
                    return builder.where().eq("DeviceId", deviceId).and().eq("DeviceName", type).query();
                } else {
                    return builder.where().eq("DeviceId", deviceId).query();
                }
            } else {
                if (!TextUtils.isEmpty(type)) {
                    return builder.where().eq("DeviceName", type).query();
                } else {
                    return builder.query();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Values are matched against PrintId and joined with OR; null or empty input yields null.
     */
    public synchronized List<PrintHistoryBean> getHistory(String[] printIds) {
        if (printIds == null || printIds.length <= 0) {
            return null;
        }
        try {
            Where<PrintHistoryBean, Integer> builder = mDao.queryBuilder().where();
            for (int i = 0; i < printIds.length; i++) {
                // Only the first id uses a bare eq; each later one is joined with or(), so
                // ["a","b"] becomes PrintId = a OR PrintId = b.
                if (i == 0) {
                    builder.eq("PrintId", printIds[i]);
                } else {
                    builder.or().eq("PrintId", printIds[i]);
                }
            }
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void update(PrintHistoryBean historyBean) {
        if (historyBean == null) return;
        try {
            // Finds the row by the generated id, so a bean not yet created updates nothing.
            mDao.update(historyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void delete(PrintHistoryBean historyBean) {
        if (historyBean == null) return;
        try {
            mDao.delete(historyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear() {
        // Empties the whole table for every device, through the helper rather than mDao.
        OrmliteDbHelper.getInstance().clearAllTable();
    }
}
