/*
 * Fetcher that opens a decrypting stream for the file named by its MediaItem's title and passes it
 * to callback.g; b later closes it. The cancelled flag is checked only once, before the stream is
 * opened. A cancel after that point neither stops nor closes the stream.
 */
package app.glide.encrypt;

import app.zenrodor.encrypt.CryptoUtils;

import app.model.MediaItem;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.InputStream;

import javax.crypto.CipherInputStream;

/**
 * 加密流Fetcher
 */
public final class EncryptedStreamFetcher implements DataFetcher {

  public CipherInputStream cipherStream = null;
  public MediaItem model = null;
  public boolean cancelled = false;

  // 加密流加载
  @Override
  public void e(final Priority priority,
                final com.bumptech.glide.load.data.c_2 callback) {
    try {
      // 首先检查是否已经取消
      if (!cancelled) {
          // model must be set before e runs: a null model throws here, and that exception goes to
          // callback.c.
          cipherStream = CryptoUtils.getInstance().openDecryptedStream(new File(model.title));
        }
    } catch (Exception e) {
      callback.c(e);
      return;
    }
    // If cancel ran first, this passes whatever cipherStream holds, which is null for a fresh
    // fetcher.
    callback.g(cipherStream);
  }

  // 关闭并释放解密流
  @Override
  public void b() {
    if (null != cipherStream) {
      try {
        cipherStream.close();
      } catch (final Exception e) {
        e.printStackTrace();
      } finally {
        // The field is cleared in finally so that a failing close still leaves it null and a
        // second call to b does nothing.
        cipherStream = null;
      }
    }
  }

  // 标记为已取消
  @Override
  public void cancel() {
    cancelled = true;
  }

  @Override
  public Class < InputStream > a() {
    return InputStream.class;
  }

  // 数据来源编号
  @Override
  public int d() {
    return 2;
  }
}
