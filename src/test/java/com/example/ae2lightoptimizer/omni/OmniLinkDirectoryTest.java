/*
 * Checks OmniLinkDirectory's rules for naming and visibility, then the round trip of
 * OmniLinkSavedData through its CODEC. A private link is seen only by its owner, and a public name
 * with spaces around it finds the existing link. Empty or overlong names are refused. Old entries
 * with an unknown visibility and no owner read back as public with an empty owner.
 */
package com.example.ae2lightoptimizer.omni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.network.OmniLinkDirectory;
import com.example.ae2lightoptimizer.network.OmniLinkDirectory.Visibility;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;

class OmniLinkDirectoryTest {
    @Test
    void privateLinksAreSeenOnlyByTheirOwnerAndNamesAreReused() {
        var directory = new OmniLinkDirectory();
        var shared = directory.createOrGet("base", Visibility.PUBLIC, "alice");
        // The same name with PRIVATE visibility makes a second link, not the public one.
        var mine = directory.createOrGet("base", Visibility.PRIVATE, "alice");
        assertNotEquals(shared.id(), mine.id());
        // The padded " base " finds the existing public link even for another player, so no third
        // link appears.
        assertSame(shared, directory.createOrGet(" base ", Visibility.PUBLIC, "bob"));
        assertEquals(2, directory.size());

        assertTrue(directory.canSee(mine.id(), "alice"));
        assertFalse(directory.canSee(mine.id(), "bob"));
        assertFalse(directory.canSee("unknown", "alice"));
        // bob sees only the public link, so the list has one entry.
        assertEquals(1, directory.sortedVisible("bob").size());
        assertThrows(IllegalArgumentException.class, () -> directory.createOrGet("", Visibility.PUBLIC, "alice"));
        // 49 characters is refused, so the limit is at most 48.
        assertThrows(IllegalArgumentException.class,
                () -> directory.createOrGet("x".repeat(49), Visibility.PUBLIC, "alice"));
    }

    @Test
    void savedLinksReadBackAndUnknownVisibilityIsPublic() {
        var data = new OmniLinkSavedData();
        var link = data.create("vault", Visibility.PRIVATE, "alice");
        // Creating a link marks the data dirty, so it will be saved.
        assertTrue(data.isDirty());
        // Saves with a null registry argument, and parses the result back with the CODEC.
        var tag = data.save(new CompoundTag(), null);
        var read = OmniLinkSavedData.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
        assertEquals(link, read.directory().get(link.id()));

        // An entry with an unknown visibility string and no owner field.
        var odd = new CompoundTag();
        odd.putString("id", "x1");
        odd.putString("name", "old");
        odd.putString("visibility", "hidden");
        var list = new net.minecraft.nbt.ListTag();
        list.add(odd);
        var legacy = new CompoundTag();
        legacy.put("links", list);
        var old = OmniLinkSavedData.CODEC.parse(NbtOps.INSTANCE, legacy).getOrThrow().directory().get("x1");
        assertEquals(Visibility.PUBLIC, old.visibility());
        assertEquals("", old.owner());
    }
}
