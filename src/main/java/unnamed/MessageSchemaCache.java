/*
 * Builds one MessageSchema per message class and caches it. schemaFor checks the concurrent map
 * first. On a miss it asks the factory's MessageInfoFactory delegate for a MessageInfo. If that
 * info has flags bit 2 set, it wraps it in a SimpleMessageSchema. Otherwise it decodes the info's
 * packed string into int and object tables for a ReflectiveMessageSchema, resolving field names by
 * reflection and writing the Field objects back into info.objects. The result is published with
 * putIfAbsent, so callers for the same class all receive the instance that was stored first.
 */
package unnamed;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import sun.misc.Unsafe;

public final class MessageSchemaCache {
   /**
    * Shared instance, so every caller that uses DEFAULT shares one schema map.
    */
   public static final MessageSchemaCache DEFAULT = new MessageSchemaCache();
   /**
    * Maps a message Class to its MessageSchema; this class only ever adds entries, through
    * putIfAbsent.
    */
   public final ConcurrentHashMap schemaMap = new ConcurrentHashMap();
   /**
    * Only its delegate is used, and schemaFor casts it to MessageInfoFactory, so the delegate must
    * be of that type.
    */
   public final ToolbarMenuListener factory = new ToolbarMenuListener((byte)1);

   /**
    * Returns the cached schema or builds, stores and returns a new one. A null messageType skips
    * all of this and goes to NullChecks.throwNull.
    */
   public final MessageSchema schemaFor(Class messageType) {
      Charset charset = TextCharsets.DEFAULT;
      if (messageType != null) {
         ConcurrentHashMap schemas = this.schemaMap;
         // A cache hit returns immediately, without decoding anything.
         MessageSchema schema = (MessageSchema)schemas.get(messageType);
         if (schema == null) {
            UnknownFieldHandler handler = SchemaUtils.unknownFieldHandler;
            if (!GeneratedMessageBase.class.isAssignableFrom(messageType)) {
               int marker = SchemaSupport.marker;
            }
            MessageInfo info = ((MessageInfoFactory)this.factory.delegate).messageInfoFor(messageType);
            // Flags bit 2 picks the simple schema branch further down; otherwise the packed string
            // is decoded.
            int flagBit = info.flags & 2;
            int pairCount = 0;
            MessageSchema created;
            if ((flagBit == 2 ? 1 : 0) == 0) {
               int marker = SchemaSupport.marker;
               int instanceMarker = InstanceSupport.marker;
               int listMarker = ListSupport.marker;
               UnknownFieldHandler fieldHandler = SchemaUtils.unknownFieldHandler;
               // The sentinel is DEFAULT unless syntax() returns 2, in which case null is passed
               // to the reflective schema.
               Sentinel sentinel = info.syntax() - 1 != 1 ? SentinelHolder.DEFAULT : null;
               int mapMarker = MapSupport.marker;
               int[] emptyInts = ReflectiveMessageSchema.EMPTY_INT_ARRAY;
               if (!(info instanceof MessageInfo)) {
                  Failures.raise();
                  return null;
               }
               // Values are packed as chars; a char at or above 0xD800 carries 13 bits
               // and continues the value in the next char.
               String encoded = info.encodedInfo;
               int length = encoded.length();
               int start;
               // The first header value is read only to be skipped: start ends just past it,
               // whether it used one char or several continuation chars.
               if (encoded.charAt(0) >= '\ud800') {
                  int index = 1;
                  while (true) {
                     start = index + 1;
                     if (encoded.charAt(index) < '\ud800') {
                        break;
                     }
                     index = start;
                  }
               } else {
                  start = 1;
               }
               int pos = start + 1;
               // declaredCount is the second header value. When it is zero, no further header
               // values are read and every count stays zero.
               int declaredCount = encoded.charAt(start);
               if (declaredCount >= 55296) {
                  // Worked example: chars 0xD805 then 0x0002 give 5 from the first char's low 13
                  // bits, then 5 | 2<<13 = 16389; the final char below 0xD800 is ORed in whole,
                  // and pos ends just past it.
                  int value = declaredCount & 0x1fff;
                  int shift = 13;
                  int next;
                  char ch;
                  while (true) {
                     next = pos + 1;
                     ch = encoded.charAt(pos);
                     if (ch < '\ud800') {
                        break;
                     }
                     value |= (ch & 0x1fff) << shift;
                     shift += 13;
                     pos = next;
                  }
                  declaredCount = value | ch << shift;
                  pos = next;
               }
               int fieldCount;
               int checkCount;
               int[] positions;
               int mapCount;
               int objectIndex;
               if (declaredCount == 0) {
                  // With a zero count, buffer and extras are allocated empty and positions reuses
                  // the shared empty array.
                  positions = ReflectiveMessageSchema.EMPTY_INT_ARRAY;
                  objectIndex = 0;
                  fieldCount = 0;
                  checkCount = 0;
                  mapCount = 0;
               } else {
                  // After declaredCount, the header continues with pairCount, extraCount, two
                  // values that are skipped, fieldCount, mapCount, listCount and checkCount, each
                  // decoded with the same continuation rule. pos ends on the first field entry.
                  int pairCursor = pos + 1;
                  pairCount = encoded.charAt(pos);
                  if (pairCount >= 55296) {
                     int value = pairCount & 0x1fff;
                     int shift = 13;
                     int next;
                     char ch;
                     while (true) {
                        next = pairCursor + 1;
                        ch = encoded.charAt(pairCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        pairCursor = next;
                     }
                     pairCount = value | ch << shift;
                     pairCursor = next;
                  }
                  int extraCursor = pairCursor + 1;
                  int extraCount = encoded.charAt(pairCursor);
                  if (extraCount >= 55296) {
                     int value = extraCount & 0x1fff;
                     int shift = 13;
                     int next;
                     char ch;
                     while (true) {
                        next = extraCursor + 1;
                        ch = encoded.charAt(extraCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        extraCursor = next;
                     }
                     extraCount = value | ch << shift;
                     extraCursor = next;
                  }
                  // These two values are walked over with the same continuation test but never
                  // stored.
                  int skipCursor = extraCursor + 1;
                  if (encoded.charAt(extraCursor) >= '\ud800') {
                     int next;
                     while (true) {
                        next = skipCursor + 1;
                        if (encoded.charAt(skipCursor) < '\ud800') {
                           break;
                        }
                        skipCursor = next;
                     }
                     skipCursor = next;
                  }
                  int secondSkipCursor = skipCursor + 1;
                  if (encoded.charAt(skipCursor) >= '\ud800') {
                     int next;
                     while (true) {
                        next = secondSkipCursor + 1;
                        if (encoded.charAt(secondSkipCursor) < '\ud800') {
                           break;
                        }
                        secondSkipCursor = next;
                     }
                     secondSkipCursor = next;
                  }
                  int fieldCursor = secondSkipCursor + 1;
                  fieldCount = encoded.charAt(secondSkipCursor);
                  if (fieldCount >= 55296) {
                     int value = fieldCount & 0x1fff;
                     int shift = 13;
                     int next;
                     char ch;
                     while (true) {
                        next = fieldCursor + 1;
                        ch = encoded.charAt(fieldCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        fieldCursor = next;
                     }
                     fieldCount = value | ch << shift;
                     fieldCursor = next;
                  }
                  int mapCursor = fieldCursor + 1;
                  mapCount = encoded.charAt(fieldCursor);
                  if (mapCount >= 55296) {
                     int value = mapCount & 0x1fff;
                     int shift = 13;
                     int next;
                     char ch;
                     while (true) {
                        next = mapCursor + 1;
                        ch = encoded.charAt(mapCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        mapCursor = next;
                     }
                     mapCount = value | ch << shift;
                     mapCursor = next;
                  }
                  int listCursor = mapCursor + 1;
                  int listCount = encoded.charAt(mapCursor);
                  int checkCursor;
                  if (listCount >= 55296) {
                     int value = listCount & 0x1fff;
                     int shift = 13;
                     char ch;
                     while (true) {
                        checkCursor = listCursor + 1;
                        ch = encoded.charAt(listCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        listCursor = checkCursor;
                     }
                     listCount = value | ch << shift;
                  } else {
                     checkCursor = listCursor;
                  }
                  pos = checkCursor + 1;
                  checkCount = encoded.charAt(checkCursor);
                  if (checkCount >= 55296) {
                     int value = checkCount & 0x1fff;
                     int shift = 13;
                     int next;
                     char ch;
                     while (true) {
                        next = pos + 1;
                        ch = encoded.charAt(pos);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        pos = next;
                     }
                     checkCount = value | ch << shift;
                     pos = next;
                  }
                  // Per-field objects start after pairCount two-entry slots (read by fields of
                  // type 51 and up) and extraCount further entries. For example, pairCount 2 and
                  // extraCount 1 start field objects at index 5. Presence lookups also index from
                  // pairCount*2.
                  objectIndex = (pairCount << 1) + extraCount;
                  // positions has three consecutive sections: checkCount buffer indices, then
                  // mapCount buffer indices, then listCount field offsets. For example, counts 1,
                  // 2 and 3 give length 6, with map entries at 1–2 and list entries at 3–5.
                  positions = new int[checkCount + mapCount + listCount];
               }
               Unsafe unsafe = ReflectiveMessageSchema.UNSAFE;
               Object[] objects = info.objects;
               Class messageClass = info.defaultInstance.getClass();
               // Three ints per field in buffer and two object slots per field in extras, both
               // indexed from bufferIndex. For example, the third field uses buffer 6–8 and extras
               // 4–5.
               int[] buffer = new int[fieldCount * 3];
               Object[] extras = new Object[fieldCount << 1];
               int listIndex = mapCount + checkCount;
               int mapIndex = checkCount;
               int checkIndex = 0;
               int bufferIndex = 0;
               // Each field becomes three ints: number, type bits with offset, and presence bit with aux offset.
               while (pos < length) {
                  // Each entry is the field number, then typeBits, then at most one more value: a
                  // slot for types 51 and up, or a presence index when bit 0x1000 is set and the
                  // type is at most 17.
                  int numberCursor = pos + 1;
                  int fieldNumber = encoded.charAt(pos);
                  int afterNumber;
                  if (fieldNumber >= 55296) {
                     int value = fieldNumber & 0x1fff;
                     int shift = 13;
                     char ch;
                     while (true) {
                        afterNumber = numberCursor + 1;
                        ch = encoded.charAt(numberCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        numberCursor = afterNumber;
                     }
                     fieldNumber = value | ch << shift;
                  } else {
                     afterNumber = numberCursor;
                  }
                  int typeCursor = afterNumber + 1;
                  int typeBits = encoded.charAt(afterNumber);
                  int afterType;
                  if (typeBits >= 55296) {
                     int value = typeBits & 0x1fff;
                     int shift = 13;
                     char ch;
                     while (true) {
                        afterType = typeCursor + 1;
                        ch = encoded.charAt(typeCursor);
                        if (ch < '\ud800') {
                           break;
                        }
                        value |= (ch & 0x1fff) << shift;
                        shift += 13;
                        typeCursor = afterType;
                     }
                     typeBits = value | ch << shift;
                  } else {
                     afterType = typeCursor;
                  }
                  // Bit 0x400 records where this field starts in buffer, filling the first section
                  // of positions in field order.
                  if ((typeBits & 0x400) != 0) {
                     positions[checkIndex] = bufferIndex;
                     checkIndex++;
                  }
                  // The low 8 bits are the type code. Bit 0x800 becomes bit 31 of the type slot
                  // and, for some types, decides whether an extra object is consumed.
                  int fieldType = typeBits & 0xff;
                  int extraFlag = typeBits & 0x800;
                  int auxOffset;
                  int offset;
                  int bitIndex;
                  // Types 51 and up read a slot number. Both of their Fields come from that slot's
                  // pair in objects, and their bit index is always 0.
                  if (fieldType >= 51) {
                     int slot = encoded.charAt(afterType);
                     int slotCursor = afterType + 1;
                     if (slot >= 55296) {
                        int value = slot & 0x1fff;
                        int shift = 13;
                        char ch;
                        while (true) {
                           pos = slotCursor + 1;
                           ch = encoded.charAt(slotCursor);
                           if (ch < '\ud800') {
                              break;
                           }
                           value |= (ch & 0x1fff) << shift;
                           shift += 13;
                           slotCursor = pos;
                        }
                        slot = value | ch << shift;
                     } else {
                        pos = slotCursor;
                     }
                     int kind = fieldType - 51;
                     int nextIndex;
                     // Kinds 9 and 17 always move the next per-field object into the field's
                     // second extras slot. Kind 12 does so only when syntax() is 1 or extraFlag is
                     // set. Other kinds consume no per-field object.
                     if (kind != 9 && kind != 17) {
                        if (kind == 12) {
                           if (info.syntax() != 1 && extraFlag == 0) {
                              extraFlag = 0;
                           } else {
                              nextIndex = objectIndex + 1;
                              extras[(bufferIndex / 3 << 1) + 1] = objects[objectIndex];
                              objectIndex = nextIndex;
                           }
                        }
                     } else {
                        nextIndex = objectIndex + 1;
                        extras[(bufferIndex / 3 << 1) + 1] = objects[objectIndex];
                        objectIndex = nextIndex;
                     }
                     // Slot n owns objects[2n] (the value field) and objects[2n+1] (the field
                     // whose offset goes into the aux slot). A String there is resolved once and
                     // replaced by its Field, so later decodes of the same info skip reflection.
                     int slotIndex = slot << 1;
                     Object entry = objects[slotIndex];
                     Field field;
                     if (entry instanceof Field) {
                        field = (Field)entry;
                     } else {
                        field = ReflectiveMessageSchema.reflectField(messageClass, (String)entry);
                        objects[slotIndex] = field;
                     }
                     // The offset fills the low 20 bits of the type slot, alongside the type code
                     // at bit 20.
                     offset = (int)unsafe.objectFieldOffset(field);
                     int caseIndex = slotIndex + 1;
                     Object caseEntry = objects[caseIndex];
                     Field caseField;
                     if (caseEntry instanceof Field) {
                        caseField = (Field)caseEntry;
                     } else {
                        caseField = ReflectiveMessageSchema.reflectField(messageClass, (String)caseEntry);
                        objects[caseIndex] = caseField;
                     }
                     auxOffset = (int)unsafe.objectFieldOffset(caseField);
                     bitIndex = 0;
                  } else {
                     // Here objects[objectIndex] is always cast to String and resolved, with no
                     // Field check, and objectIndex then advances by one plus whatever the type
                     // consumes below.
                     Field field = ReflectiveMessageSchema.reflectField(messageClass, (String)objects[objectIndex]);
                     int nextIndex = objectIndex + 1;
                     // Types 9 and 17 store the field's declared class in the second extras slot.
                     // Types 27 and 49 consume a second object into that slot. Types 12, 30 and 44
                     // do the same only when syntax() is 1 or extraFlag is set. Type 50 is handled
                     // below. Every other type consumes just the name.
                     if (fieldType != 9 && fieldType != 17) {
                        if (fieldType != 27) {
                           if (fieldType != 49) {
                              if (fieldType != 12 && fieldType != 30 && fieldType != 44) {
                                 if (fieldType == 50) {
                                    // Type 50 records its buffer start in the map section of
                                    // positions and puts the next object in the first extras slot.
                                    // When extraFlag is set, a third object goes into the second
                                    // slot, so objectIndex moves by 3 instead of 2.
                                    int afterKey = objectIndex + 2;
                                    int nextMap = mapIndex + 1;
                                    positions[mapIndex] = bufferIndex;
                                    int entryIndex = bufferIndex / 3;
                                    Object defaultEntry = objects[nextIndex];
                                    int extraIndex = entryIndex << 1;
                                    extras[extraIndex] = defaultEntry;
                                    if (extraFlag != 0) {
                                       extraIndex++;
                                       objectIndex += 3;
                                       extras[extraIndex] = objects[afterKey];
                                       mapIndex = nextMap;
                                    } else {
                                       objectIndex = afterKey;
                                       mapIndex = nextMap;
                                       extraFlag = 0;
                                    }
                                 } else {
                                    objectIndex = nextIndex;
                                 }
                              } else if (info.syntax() != 1 && extraFlag == 0) {
                                 objectIndex = nextIndex;
                                 extraFlag = 0;
                              } else {
                                 objectIndex += 2;
                                 extras[(bufferIndex / 3 << 1) + 1] = objects[nextIndex];
                              }
                           } else {
                              objectIndex += 2;
                              extras[(bufferIndex / 3 << 1) + 1] = objects[nextIndex];
                           }
                        } else {
                           objectIndex += 2;
                           extras[(bufferIndex / 3 << 1) + 1] = objects[nextIndex];
                        }
                     } else {
                        extras[(bufferIndex / 3 << 1) + 1] = field.getType();
                        objectIndex = nextIndex;
                     }
                     offset = (int)unsafe.objectFieldOffset(field);
                     // All 20 low bits set; this is what the aux slot keeps when no presence value
                     // follows.
                     auxOffset = 1048575;
                     // Only types up to 17 with bit 0x1000 read a presence value; otherwise pos
                     // resumes right after typeBits and the bit index stays 0.
                     if ((typeBits & 0x1000) != 0 && fieldType <= 17) {
                        pos = afterType + 1;
                        int presence = encoded.charAt(afterType);
                        if (presence >= 55296) {
                           int value = presence & 0x1fff;
                           int shift = 13;
                           int next;
                           char ch;
                           while (true) {
                              next = pos + 1;
                              ch = encoded.charAt(pos);
                              if (ch < '\ud800') {
                                 break;
                              }
                              value |= (ch & 0x1fff) << shift;
                              shift += 13;
                              pos = next;
                           }
                           presence = value | ch << shift;
                           pos = next;
                        }
                        int pairBase = pairCount << 1;
                        // The presence value selects a Field and a bit within it. For example,
                        // presence 37 with pairCount 1 reads objects[2 + 1] = objects[3] and uses
                        // bit 37 % 32 = 5.
                        int presenceIndex = presence / 32 + pairBase;
                        Object presenceEntry = objects[presenceIndex];
                        Field presenceField;
                        if (presenceEntry instanceof Field) {
                           presenceField = (Field)presenceEntry;
                        } else {
                           presenceField = ReflectiveMessageSchema.reflectField(messageClass, (String)presenceEntry);
                           objects[presenceIndex] = presenceField;
                        }
                        auxOffset = (int)unsafe.objectFieldOffset(presenceField);
                        bitIndex = presence % 32;
                     } else {
                        pos = afterType;
                        bitIndex = 0;
                     }
                     // Types 18 through 49 append their field offset, not their buffer index, to
                     // the list section of positions.
                     if (fieldType >= 18 && fieldType <= 49) {
                        positions[listIndex] = offset;
                        listIndex++;
                     }
                  }
                  int typeSlot = bufferIndex + 1;
                  buffer[bufferIndex] = fieldNumber;
                  int auxSlot = bufferIndex + 2;
                  // Packing example: typeBits 0x209 with offset 16 gives type 9 and bit 0x200, so
                  // 536870912 | 9<<20 | 16 = 546308112. Bit 0x100 maps to bit 28 and extraFlag to
                  // bit 31.
                  buffer[typeSlot] = ((typeBits & 0x200) != 0 ? 536870912 : 0) | ((typeBits & 0x100) != 0 ? 268435456 : 0)
                        | (extraFlag != 0 ? Integer.MIN_VALUE : 0) | fieldType << 20 | offset;
                  bufferIndex += 3;
                  // Example: bit index 5 with aux offset 24 stores 5<<20 | 24 = 5242904.
                  buffer[auxSlot] = bitIndex << 20 | auxOffset;
               }
               // checkCount is passed alongside positions because it is the length of that array's
               // first section.
               created = new ReflectiveMessageSchema(buffer, extras, info.defaultInstance, positions, checkCount, fieldHandler, sentinel);
            } else {
               int marker = SchemaSupport.marker;
               UnknownFieldHandler fieldHandler = SchemaUtils.unknownFieldHandler;
               Sentinel sentinel = SentinelHolder.DEFAULT;
               MessageInstance defaultInstance = info.defaultInstance;
               // This branch uses only the unknown-field handler and the default instance; the
               // sentinel read here is not passed on.
               created = new SimpleMessageSchema(fieldHandler, defaultInstance);
            }
            // If another thread stored a schema for the same class first, that one is returned and
            // the freshly built one is dropped, so all callers share a single instance.
            MessageSchema existing = (MessageSchema)schemas.putIfAbsent(messageType, created);
            if (existing != null) {
               return existing;
            }
            return created;
         }
         return schema;
      }
      // Reached only when messageType is null.
      NullChecks.throwNull("messageType");
      return null;
   }
}
