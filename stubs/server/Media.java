package server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * The files served under /files: placeholder pictures drawn at start, the GIF and MP4 kept in
 * files/ beside this class, watch faces packed at start, and uploads.
 */
final class Media {

    static final class Item {
        final String type;
        final byte[] bytes;
        final int width;
        final int height;

        Item(String type, byte[] bytes, int width, int height) {
            this.type = type;
            this.bytes = bytes;
            this.width = width;
            this.height = height;
        }
    }

    private final Map<String, Item> files = new HashMap<>();

    Item get(String name) {
        return files.get(name);
    }

    /** One solid colour with a lighter disc in the middle, as PNG or JPEG after the name's extension. */
    String picture(String name, int width, int height, String color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        Color fill = Color.decode(color);
        graphics.setColor(fill);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(fill.brighter().brighter());
        int size = Math.min(width, height) / 2;
        graphics.fillOval((width - size) / 2, (height - size) / 2, size, size);
        graphics.dispose();
        boolean png = name.endsWith(".png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, png ? "png" : "jpg", out);
        files.put(name, new Item(png ? "image/png" : "image/jpeg", out.toByteArray(), width, height));
        return name;
    }

    /** A file kept in files/ beside this class. */
    String kept(String name, int width, int height) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(new File(Server.DIR, "files"), name).toPath());
        files.put(name, new Item(typeOf(name), bytes, width, height));
        return name;
    }

    /** A watch face: a zip holding the data.json that the watch painter reads, with no objects on it. */
    String watch(String name, String title) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ObjectNode data = Server.JSON.createObjectNode().put("title", title).put("width", 320).put("height", 320);
            data.putArray("objects");
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(Server.JSON.writeValueAsBytes(data));
            zip.closeEntry();
        }
        files.put(name, new Item("application/zip", out.toByteArray(), 0, 0));
        return name;
    }

    /** Keeps uploaded bytes under their MD5 hex (the content hash) and the sent extension. */
    String upload(Call.Upload upload) throws IOException {
        String extension = upload.name.contains(".") ? upload.name.substring(upload.name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = hash(upload.bytes) + extension;
        int width = 0;
        int height = 0;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
        files.put(name, new Item(typeOf(name), upload.bytes, width, height));
        return name;
    }

    /** The uploaded file with this content hash, or null. */
    String byHash(String hash) {
        for (String name : files.keySet()) {
            if (hash != null && name.startsWith(hash + ".")) {
                return name;
            }
        }
        return null;
    }

    static String hash(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String typeOf(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return name.endsWith(".ldw") ? "application/zip" : "image/jpeg";
    }
}
