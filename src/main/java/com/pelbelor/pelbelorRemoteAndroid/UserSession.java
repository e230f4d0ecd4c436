package com.pelbelor.pelbelorRemoteAndroid;

import android.content.Context;

import com.pelbelor.pelbelorRemoteAndroid.DAO.User;
import com.pelbelor.pelbelorRemoteAndroid.DAO.UserDao;

import java.util.List;

/**
 * The one signed-in user, kept in the USER table. Its password is what the app sends again as the
 * token when it signs in by itself.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    private UserDao userDao(Context context) {
        return ((PelbelorRemoteApplication) context.getApplicationContext()).getDaoSession().getUserDao();
    }

    private User user(Context context) {
        List<User> users = userDao(context).loadAll();
        return users.isEmpty() ? null : users.get(0);
    }

    public void saveUser(Context context, String username, String password) {
        clearUser(context);
        userDao(context).insert(new User(username, password));
    }

    public String getUsername(Context context) {
        User user = user(context);
        return user == null ? null : user.getUserName();
    }

    public String getToken(Context context) {
        User user = user(context);
        return user == null ? null : user.getPassWord();
    }

    public void clearUser(Context context) {
        userDao(context).deleteAll();
    }
}
