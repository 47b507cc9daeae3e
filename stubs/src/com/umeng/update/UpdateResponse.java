/* Stand-in for the Umeng update answer (see UmengUpdateAgent); there is never an update. */
package com.umeng.update;

public class UpdateResponse {
}
