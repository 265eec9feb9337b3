/*
 * Plain stand-in for Minecraft 1.16.5's CompoundNBT: named values in a map, equal by content
 * (arrays included), with the game's defaults for missing keys.
 */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CompoundNBT implements INBT {
    private final Map<String, Object> values = new HashMap<>();

    /** putInt */
    public void func_74768_a(String key, int value) {
        values.put(key, value);
    }

    /** getInt */
    public int func_74762_e(String key) {
        Object value = values.get(key);
        // Only a value put as an int reads back here; Minecraft's getInt also reads other numeric
        // tags, such as a stored boolean, which gives 0 in this stub.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** putBoolean */
    public void func_74757_a(String key, boolean value) {
        values.put(key, value);
    }

    /** getBoolean */
    public boolean func_74767_n(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    /** putByteArray */
    public void func_74773_a(String key, byte[] value) {
        values.put(key, value);
    }

    /** getByteArray */
    public byte[] func_74770_j(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : new byte[0];
    }

    /** getIntArray */
    public int[] func_74759_k(String key) {
        Object value = values.get(key);
        return value instanceof IntArrayNBT ? ((IntArrayNBT) value).getIntArray() : new int[0];
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }

    /** put */
    public void func_218657_a(String key, INBT value) {
        values.put(key, value);
    }

    /** getList: the list under the key when its entries are of that type, else an empty one. */
    public ListNBT func_150295_c(String key, int type) {
        Object value = values.get(key);
        if (value instanceof ListNBT) {
            ListNBT list = (ListNBT) value;
            if (list.isEmpty() || list.get(0).getId() == type) {
                return list;
            }
        }
        return new ListNBT();
    }

    /** contains */
    public boolean func_74764_b(String key) {
        return values.containsKey(key);
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT copy = new CompoundNBT();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof INBT) {
                value = ((INBT) value).func_74737_b();
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            copy.values.put(entry.getKey(), value);
        }
        return copy;
    }

    @Override
    public int getId() {
        return 10;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CompoundNBT) || !values.keySet().equals(((CompoundNBT) other).values.keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!Objects.deepEquals(entry.getValue(), ((CompoundNBT) other).values.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the key set alone, where Minecraft hashes keys and values; compounds that are
        // equal still hash alike.
        return values.keySet().hashCode();
    }
}
