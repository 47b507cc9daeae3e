/*
 * Runs one user-account request on its own thread and reports the outcome to a Handler. The chosen
 * constructor fills what the request needs: a User for login or registration, an
 * AuthUserLoadingPara for third-party login, or a user id, item and value for a profile change,
 * with passwords hashed in one variant. run() dispatches on requestType to a HttpUtils call and
 * stores the reply. sendResult then posts it with the reply's code as Message.what.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;
import com.galbevia.tools.interfaces.ModifiedPackage;
import com.galbevia.tools.interfaces.TotalUserPackage;
import com.galbevia.tools.models.AuthUserLoadingPara;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;

public class UserRequestThread extends Thread {
    /**
     * Selects the branch in run(). 1 is login, 2 and 3 are registration, 4 is third-party login
     * and 15 is a profile change; any other value ends run() without posting a message.
     */
    private int requestType;
    private int userId;
    private String modifiedItem;
    private String userPassword;
    private String modifiedValue;
    private User user = null;
    private AuthUserLoadingPara authUserPara = null;
    private Handler handler;
    private TotalUserPackage resultPackage = null;
    private TMPackage modifiedResult;

    public UserRequestThread(int requestType, int userId, String modifiedItem, String modifiedValue, Handler handler) {
        this.requestType = requestType;
        this.userId = userId;
        this.modifiedItem = modifiedItem;
        this.modifiedValue = modifiedValue;
        this.handler = handler;
    }

    public UserRequestThread(int requestType, int userId, String modifiedItem, String oldPassword, String newPassword, Handler handler) {
        this.requestType = requestType;
        this.userId = userId;
        this.modifiedItem = modifiedItem;
        // With an empty old password nothing is hashed, so userPassword and modifiedValue stay
        // null and are sent as null. A hashing exception is printed and leaves any field not yet
        // assigned null.
        if (!TextUtils.isEmpty(oldPassword)) {
            try {
                // Each password passes through Md5Hasher.hash and then DigestEncoder.encode before
                // it is stored, so the raw strings are not kept in the fields.
                this.modifiedValue = DigestEncoder.encode(Md5Hasher.hash(newPassword));
                this.userPassword = DigestEncoder.encode(Md5Hasher.hash(oldPassword));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.handler = handler;
    }

    public UserRequestThread(int requestType, AuthUserLoadingPara authUserPara, Handler handler) {
        this.authUserPara = authUserPara;
        this.handler = handler;
        this.requestType = requestType;
    }

    public UserRequestThread(int requestType, User user, Handler handler) {
        this.user = user;
        this.handler = handler;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        switch (requestType) {
            case 1: // login
                try {
                    resultPackage = HttpUtils.loadUser(user);
                } catch (Exception e) {
                    sendNetworkError();
                    Log.e("HttpUserThread", String.valueOf(e.getMessage()));
                    return;
                }
                sendResult(requestType);
                break;
            // Cases 2 and 3 both call registerUser and post to the same servlet; only the type
            // printed by sendResult differs.
            case 2: // register
                registerUser();
                break;
            case 3: // register
                registerUser();
                break;
            case 4: // third-party login
                try {
                    Log.e("HttpUserThread", "第三方登录");
                    resultPackage = HttpUtils.loadAuthUser(authUserPara);
                } catch (Exception e) {
                    sendNetworkError();
                    Log.e("HttpUserThread", String.valueOf(e.getMessage()));
                    return;
                }
                sendResult(requestType);
                break;
            case 15: // modify user
                // modifyUser turns an empty reply into a 417 ModifiedPackage, which fits this
                // TMPackage field because ModifiedPackage is a TMPackage.
                modifiedResult = HttpUtils.modifyUser(new ModifiedPackage("YOUR_APP_TOKEN",userId,userPassword,modifiedItem,modifiedValue));
                sendResult(requestType);
                break;
        }
    }

    private void registerUser() {
        try {
            resultPackage = HttpUtils.addUser(user);
        } catch (Exception e) {
            NetworkErrorNotifier.sendErrorMessage(handler);
            Log.e("HttpUserThread", String.valueOf(e.getMessage()));
            return;
        }
        sendResult(requestType);
    }

    /**
     * Checks resultPackage before modifiedResult and uses a new Message for each send. If both are
     * still null, it posts the same 417 error as a network failure.
     */
    public void sendResult(int type) {
        Message msg = new Message();
        if (resultPackage != null) {
            Log.d("HttpUserThread", type + "返回的resultPackage:   " + resultPackage.getMessage() + "," + resultPackage.getCode());
            msg.what = resultPackage.getCode();
            msg.obj = resultPackage;
            handler.sendMessage(msg);
        } else if (modifiedResult != null) {//这里在设置userInfo的时候所用略有不同
            Log.d("HttpUserThread", type + "返回的resultPackage:   " + modifiedResult.getMessage() + "," + modifiedResult.getCode());
            msg.what = modifiedResult.getCode();
            msg.obj = modifiedResult;
            handler.sendMessage(msg);
        } else {
            sendNetworkError();
        }
    }

    public void sendNetworkError(){
        NetworkErrorNotifier.sendErrorMessage(handler);
    }
}
