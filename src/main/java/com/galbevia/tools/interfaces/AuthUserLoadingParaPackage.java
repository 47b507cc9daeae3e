/*
 * Carries one AuthUserLoadingPara, which Gson serializes under "data", with TMPackage's code,
 * message and key. One constructor sets only code and message through super, one also adds the
 * payload, and one pairs the payload with a key.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.AuthUserLoadingPara;
import com.galbevia.tools.models.TMPackage;

public class AuthUserLoadingParaPackage extends TMPackage {
    @SerializedName("data")
    AuthUserLoadingPara authUserLoadingPara;

    public AuthUserLoadingParaPackage(int code, String message) {
        super(code, message);
    }

    public AuthUserLoadingParaPackage(int code, String message, AuthUserLoadingPara authUserLoadingPara) {
        this.code = code;
        this.message = message;
        this.authUserLoadingPara = authUserLoadingPara;
    }


    /**
     * Code and message keep their default values.
     */
    public AuthUserLoadingParaPackage(String key, AuthUserLoadingPara authUserLoadingPara) {
        this.key = key;
        this.authUserLoadingPara = authUserLoadingPara;
    }

    public AuthUserLoadingPara getAuthUserLoadingPara() {
        return authUserLoadingPara;
    }

    public void setAuthUserLoadingPara(AuthUserLoadingPara authUserLoadingPara) {
        this.authUserLoadingPara = authUserLoadingPara;
    }
}
