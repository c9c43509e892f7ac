/*
 * Keeps the saved login accounts in a Room database and runs all of its reads and writes on one
 * background thread, so tasks run one at a time in the order they were submitted. Tokens are
 * encrypted with GlobalDeviceUtil before they are stored and decrypted when they are queried. The
 * save, update and remove methods return at once and do their work later on that thread. The two
 * query methods pass their results to an RxJava Observer on the Android main thread. The singleton
 * builds the database the first time getInstance is called, and that sets the shared static dao.
 */
package com.wellevia.global.core.db;

import android.text.TextUtils;

import androidx.room.Room;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountDatabase {

    /**
     * Static handle that initDatabase sets in the constructor; the instance methods can only be
     * called after getInstance has built it.
     */
    private static AccountDao dao;
    /**
     * This is a single worker with an unbounded queue, which keeps database work ordered; a
     * rejected task is logged and dropped, not retried.
     */
    private static Executor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> new Thread(r, "db_Thread"), (r, executor) -> Logger2.e("DBManager--DB thread pool is full, rejected task:" + String.valueOf(r)));

    private AccountDatabase() {
        initDatabase();
    }

    public static AccountDatabase getInstance() {
        return SingletonHolder.instance;
    }

    private void initDatabase() {
        // Builds the database on the application context, not on whatever context initialized the
        // app, and applies SdkDataBase.MIGRATION when the stored schema version is older.
        SdkDataBase db = Room.databaseBuilder(BaseInitializer.getContext().getApplicationContext(),
                        SdkDataBase.class, "wellevia_account.db")
                .addMigrations(SdkDataBase.MIGRATION)
                .build();
        dao = db.accountDao();
    }

    /**
     * Builds one record per token on the database thread and inserts them all in one insertAll
     * call; unlike saveLogin, it does not cap the number of stored accounts or increment login
     * counts.
     */
    public void saveTokens(final TokenList tokens) {

        final List<AccountInfo> infoList = new ArrayList<>();
        executor.execute(() -> {

            for (TokenList.Token token : tokens.getTokens()) {

                AccountInfo info = new AccountInfo();
                info.setUid(Integer.toString(token.getUid()));
                String tk = GlobalDeviceUtil.encrypt(token.getToken());
                info.setToken(tk);
                info.setName(null == token.getUsername() ? "" : token.getUsername());
                info.setAvatar(null == token.getAvatar() ? "" : token.getAvatar());
                info.setLastLoginTime(token.getLastLoginTime());
                info.setLoginCount(token.getLoginCount());
                info.setType(token.getLoginType());
                // The app id is set only when it is non-empty, so otherwise the record keeps its
                // default value.
                String appId = AppConfig2.getInstance().getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    info.setAppId(appId);
                }
                infoList.add(info);
            }
            dao.insertAll(infoList);
        });
    }

    /**
     * Builds the record on the caller's thread and does the lookup and write on the database
     * thread. A known uid reuses the stored id and raises the login count; a new uid may first
     * evict the oldest account. The token is encrypted inside the task in both branches.
     */
    public void saveLogin(final LoginBean loginBean) {

        if (null == loginBean || TextUtils.isEmpty(loginBean.getUid())) {
            Logger2.e("DBManager loginInsert data null or uid is empty");
            return;
        }

        final AccountInfo info = new AccountInfo();
        info.setUid(loginBean.getUid());
        info.setToken(loginBean.getToken());
        info.setName(null == loginBean.getUsername() ? "" : loginBean.getUsername());
        info.setAvatar(null == loginBean.getAvatar() ? "" : loginBean.getAvatar());
        info.setType(loginBean.getLoginType());
        // The last-login time is the current time, not a value from the bean.
        info.setLastLoginTime(DateUtil.getCurrentTime());
        info.setCreateTime(loginBean.getCreateTime());
        String appId = AppConfig2.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            info.setAppId(appId);
        }

        executor.execute(() -> {
            AccountInfo accInfo = dao.findByUid(info.getUid());

            if (accInfo != null) {

                // The new object replaces the stored fields but keeps the stored id and count plus
                // one, for example a stored count of 3 is saved as 4.
                info.setId(accInfo.getId());
                info.setLoginCount(accInfo.getLoginCount() + 1);
                String encryptToken = GlobalDeviceUtil.encrypt(info.getToken());
                info.setToken(encryptToken);
                dao.update(info);
            } else {

                // keep at most five stored accounts: evict the oldest before adding a new one
                if (dao.getAccounts().size() >= 5) {
                    // Every task of this class runs on the one database thread, so no other write
                    // from here can happen between the count check and this delete.
                    dao.delete(dao.getOldestAccount());
                }

                info.setLoginCount(1);
                String tk = GlobalDeviceUtil.encrypt(info.getToken());
                info.setToken(tk);
                dao.insert(info);
            }
        });
    }

    /**
     * Edits the stored record in place and keeps its id and login count, which is not incremented
     * here. If the uid is not stored, it hands off to saveLogin, whose task is queued behind this
     * one and inserts the record with a count of 1.
     */
    public void updateLogin(final LoginBean info) {
        executor.execute(() -> {

            AccountInfo accountInfo = dao.findByUid(info.getUid());
            if (null != accountInfo) {

                accountInfo.setUid(info.getUid());
                accountInfo.setToken(GlobalDeviceUtil.encrypt(info.getToken()));
                accountInfo.setName(null == info.getUsername() ? "" : info.getUsername());
                accountInfo.setAvatar(null == info.getAvatar() ? "" : info.getAvatar());
                accountInfo.setType(info.getLoginType());
                accountInfo.setLastLoginTime(DateUtil.getCurrentTime());
                accountInfo.setCreateTime(info.getCreateTime());

                dao.update(accountInfo);
            } else {
                Logger2.d("DBManager update data is not in db");
                saveLogin(info);
            }
        });
    }

    /**
     * An empty or null accountId returns every account through getAccountList; otherwise it uses
     * getAccountsById. The list is emitted once and then completed, and an exception thrown inside
     * reaches the observer's onError.
     */
    public void queryAccounts(final String accountId, Observer<List<AccountInfo>> observer) {
        Observable
                .create((ObservableOnSubscribe<List<AccountInfo>>) emitter -> {
                    List<AccountInfo> infos;
                    if (TextUtils.isEmpty(accountId)) {
                        infos = dao.getAccountList();
                    } else {
                        infos = dao.getAccountsById(accountId);
                    }
                    // Tokens are decrypted in the returned objects themselves, so observers
                    // receive plain tokens.
                    for (AccountInfo accountInfo : infos) {
                        String token = GlobalDeviceUtil.decrypt(accountInfo.getToken());
                        accountInfo.setToken(token);
                    }
                    emitter.onNext(infos);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void removeAccount(final AccountInfo account) {
        executor.execute(() -> {
            // A null account is checked on the database thread and ignored.
            if (account != null) {
                dao.delete(account);
            }
        });
    }

    public void removeAccountByUid(final String accId) {
        executor.execute(() -> {
            AccountInfo info = dao.findByUid(accId);
            if (info != null) {
                dao.delete(info);
            }
        });
    }

    public void removeAllAccounts() {
        executor.execute(() -> {
            // Deletes the records one at a time; an empty table does nothing.
            List<AccountInfo> infos = dao.getAllAccounts();
            for (int i = 0; i < infos.size(); i++) {
                dao.delete(infos.get(i));
            }
        });
    }

    /**
     * When five or more accounts are stored, this emits the oldest one, the same record saveLogin
     * would evict next. Otherwise it emits a new blank AccountInfo, so the observer always gets a
     * non-null value.
     */
    public void queryLatestAccount(Observer<AccountInfo> observer) {
        Observable
                .create((ObservableOnSubscribe<AccountInfo>) emitter -> {
                    AccountInfo info = null;

                    if (dao.getAccounts().size() >= 5) {
                        info = dao.getOldestAccount();
                    }

                    if (info == null) {
                        info = new AccountInfo();
                    }

                    emitter.onNext(info);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * The JVM initializes the holder class only on first access, and only once, so getInstance
     * needs no locking.
     */
    private static class SingletonHolder {
        private static AccountDatabase instance = new AccountDatabase();
    }
}
