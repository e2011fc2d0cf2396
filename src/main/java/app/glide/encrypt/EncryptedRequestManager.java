/*
 * Request manager that hands out EncryptedRequestBuilder instances from c. Every options object it
 * receives through n is made an EncryptedRequestOptions before being passed on.
 */
package app.glide.encrypt;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * 自定义加密RequestManager
 */
public final class EncryptedRequestManager extends RequestManager {

  public EncryptedRequestManager(final Glide glide, final Lifecycle lifecycle,
                                 final RequestManagerTreeNode treeNode, final Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public RequestBuilder c(final Class cls) {
    // Inherited fields A and B fill the glide and context parameters.
    return new EncryptedRequestBuilder(A, this, cls, B);
  }

  @Override
  public RequestBuilder d() {
    return ( EncryptedRequestBuilder )super.d();
  }

  public EncryptedRequestBuilder asEncryptedBuilder() {
    return ( EncryptedRequestBuilder )super.d();
  }

  @Override
  public void n(final i3.g_2 op) {
    if (op instanceof EncryptedRequestOptions) {
      super.n(op);
    } else {
      // Other option types are copied into a fresh EncryptedRequestOptions through applyOptions,
      // so super.n always receives the subclass.
      super.n(new EncryptedRequestOptions().applyOptions(op));
    }
  }
}
