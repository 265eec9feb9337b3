/*
 * Plain stand-in for Minecraft 1.16.5's DimensionSavedDataManager: one instance of each saved
 * data by name, read from <name>.dat in the dimension's data folder when that file exists, and
 * written back there by save() when dirty. Files hold the NBT stand-ins in Java serialization.
 */
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundNBT;

/**
 * A file that cannot be read throws here, as UncheckedIOException or IllegalStateException,
 * whereas the game logs the error and carries on with the data the supplier made.
 */
public class DimensionSavedDataManager {
    private final File folder;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();

    public DimensionSavedDataManager(File folder) {
        this.folder = folder;
    }

    /** getOrCreate */
    @SuppressWarnings("unchecked")
    public <T extends WorldSavedData> T func_215752_a(Supplier<T> supplier, String name) {
        WorldSavedData data = loaded.get(name);
        if (data == null) {
            data = supplier.get();
            File file = new File(folder, name + ".dat");
            if (file.exists()) {
                data.func_76184_a((CompoundNBT) read(file));
            }
            loaded.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        for (WorldSavedData data : loaded.values()) {
            if (data.isDirty()) {
                write(new File(folder, data.getName() + ".dat"), data.func_189551_b(new CompoundNBT()));
                data.setDirty(false);
            }
        }
    }

    public static Object read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void write(File file, Object value) {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
