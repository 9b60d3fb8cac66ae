// Stand-in for DataFixerUpper's DynamicOps: a data format; this stand-in converts through JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
