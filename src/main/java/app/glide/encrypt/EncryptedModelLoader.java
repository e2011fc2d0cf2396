/*
 * Model loader whose type field picks the behaviour. Type 0 turns a MediaItem into an
 * EncryptedCacheKey plus an EncryptedStreamFetcher that share the same item. Any other type
 * accepts only null and answers with EmptyCacheKey and EmptyBitmapFetcher. Both a and b throw
 * ClassCastException for input the chosen type cannot take.
 */
package app.glide.encrypt;

import R2.j_2;

import X2.s_2;
import X2.t_2;

import app.model.MediaItem;

/**
 * 自定义加密流加载器
 */
public final class EncryptedModelLoader implements t_2 {

  public final int type;

    public EncryptedModelLoader(int type) {
        this.type = type;
    }

    // 指示resolver能否加载类型为MediaItem的模型。
  @Override
  public boolean a(final Object object) {
    switch (this.type) {
      case 0: {
        // The cast rejects non-MediaItem input, but a null item still counts as handled, so b may
        // later build a key and fetcher whose model is null.
        MediaItem item = (MediaItem)object;
        if (null == item) return true;
        else return true;
      }
      default: {
        if (null == object) return true;
        else throw new ClassCastException();
      }
    }
  }

  // 返回一个ModelCacheKey用于缓存它，并提供一个ModelFetcher来获取输入流数据。
  @Override
  public s_2 b(final Object object, final int width, final int height,
                    final j_2 opts) {
    switch (this.type) {
      case 0: {
        MediaItem item = (MediaItem)object;
        EncryptedCacheKey key = new EncryptedCacheKey();
        key.model = item;
        // return EncryptedStreamFetcher
        EncryptedStreamFetcher fetcher = new EncryptedStreamFetcher();
        // The stream starts empty; the fetcher opens it only when its e runs.
        fetcher.cipherStream = null;
        fetcher.model = item;
        return new s_2(key, fetcher);
      }
      default: {
        if (null == object) {
          return new s_2(new EmptyCacheKey(), new EmptyBitmapFetcher());
        }
        else throw new ClassCastException();
      }
    }
  }
}
