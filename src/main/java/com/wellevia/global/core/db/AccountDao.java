/*
 * Room data-access interface for the account_info table; Room generates the SQL implementation.
 * Query methods return rows either in table order or sorted by lastLoginTime.
 */
package com.wellevia.global.core.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Stored accounts. Lists for display come newest login first.
 */
@Dao
public interface AccountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AccountInfo info);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AccountInfo> infos);

    @Update
    void update(AccountInfo info);

    @Delete
    void delete(AccountInfo info);

    @Query("SELECT * FROM account_info WHERE uid = :uid LIMIT 1")
    AccountInfo findByUid(String uid);

    @Query("SELECT * FROM account_info")
    List<AccountInfo> getAccounts();

    @Query("SELECT * FROM account_info ORDER BY lastLoginTime DESC")
    List<AccountInfo> getAccountList();

    @Query("SELECT * FROM account_info")
    List<AccountInfo> getAllAccounts();

    /**
     * Rows stored before schema version 2 have a null appId and never match this filter.
     */
    @Query("SELECT * FROM account_info WHERE appId = :appId ORDER BY lastLoginTime DESC")
    List<AccountInfo> getAccountsById(String appId);

    /**
     * Returns the account with the smallest lastLoginTime, or null when the table is empty.
     */
    @Query("SELECT * FROM account_info ORDER BY lastLoginTime ASC LIMIT 1")
    AccountInfo getOldestAccount();
}
