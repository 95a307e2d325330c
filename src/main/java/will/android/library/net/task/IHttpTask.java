/*
 * Joins the task lifecycle of ITask with the request settings of IHttp, and adds the single
 * setTrustAny flag.
 */
package will.android.library.net.task;

import will.android.library.net.http.IHttp;

public interface IHttpTask<Identity, Result> extends ITask<Identity>,
		IHttp<Result> {

	public void setTrustAny(boolean mTrustAny);
}
