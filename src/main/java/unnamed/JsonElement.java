package unnamed;

import java.io.IOException;

public abstract class JsonElement {

  /**
   * Returns this element as a {@link JsonObject}.
   *
   * @return this element as a {@link JsonObject}.
   */
  public final JsonObject asJsonObject() {
    if (this instanceof JsonObject) {
      return (JsonObject) this;
    }
    Logger2.badState("Not a JSON Object: ".concat(toString()));
    return null;
  }

  /**
   * Returns this element as a {@link JsonPrimitive}.
   *
   * @return this element as a {@link JsonPrimitive}.
   */
  public final JsonPrimitive asJsonPrimitive() {
    if (this instanceof JsonPrimitive) {
      return (JsonPrimitive) this;
    }
    Logger2.badState("Not a JSON Primitive: ".concat(toString()));
    return null;
  }

  /**
   * Writes this element as JSON text.
   */
  @Override
  public final String toString()
  {
      try
      {
          StringBuilder sb = new StringBuilder();
          StringBuilderWriter stringWriter = new StringBuilderWriter(sb);
          JsonWriter jsonWriter = new JsonWriter(stringWriter);
          jsonWriter.formatMode = 1;
          TypeAdapters.write(jsonWriter, this);
          return sb.toString();
      } catch (IOException e)
      {
          Logger2.rethrow(e);
      }
      return null;
  }

  public String rejectUnsupportedType() {
      throw new UnsupportedOperationException(getClass().getSimpleName());
  }
}
