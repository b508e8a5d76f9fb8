package de.braritec.spectator.utils;

import com.cryptomorin.xseries.XMaterial;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Player heads: owned by a player's name, or with a skin texture from a texture URL.
 */
public class SkullCreator {

    public static ItemStack createSkull() {
        return XMaterial.PLAYER_HEAD.parseItem();
    }

    public static ItemStack itemFromName(String name) {
        ItemStack item = createSkull();
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        assert meta != null;
        meta.setOwner(name);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The texture goes in as the head's SkullOwner profile, the form 1.16 stores it in: a base64
     * value of the skin's URL, under an id made from the URL.
     */
    public static ItemStack itemWithUrl(ItemStack item, String url) {
        String texture = Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}").getBytes(StandardCharsets.UTF_8));
        UUID id = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        String ints = (int) (most >> 32) + "," + (int) most + "," + (int) (least >> 32) + "," + (int) least;
        return Bukkit.getUnsafe().modifyItemStack(item, "{SkullOwner:{Id:[I;" + ints + "],Properties:{textures:[{Value:\"" + texture + "\"}]}}}");
    }
}
