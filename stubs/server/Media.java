package server;

import com.fasterxml.jackson.databind.node.ArrayNode;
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

    /**
     * A watch face: a zip holding the data.json that the watch painter reads (a 320 x 320 face) and
     * the pictures its objects name: a dial, and a minute and an hour hand turning about the centre.
     */
    String watch(String name, String title) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ObjectNode data = Server.JSON.createObjectNode().put("title", title).put("width", 320).put("height", 320);
            ArrayNode objects = data.putArray("objects");
            watchObject(objects, "dial", "dial.png", null, 0, 0, 320, 320);
            watchObject(objects, "minute", "minute.png", "min", 155, 30, 10, 140);
            watchObject(objects, "hour", "hour.png", "hour", 152, 70, 16, 100);
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(Server.JSON.writeValueAsBytes(data));
            zip.closeEntry();
            zipPicture(zip, "dial.png", 320, 320, new Color(0x263238), new Color(0xECEFF1), true);
            zipPicture(zip, "hour.png", 16, 100, null, new Color(0xFFC107), false);
            zipPicture(zip, "minute.png", 10, 140, null, new Color(0x4FC3F7), false);
        }
        files.put(name, new Item("application/zip", out.toByteArray(), 0, 0));
        return name;
    }

    /** An image object at left, top, width, height; a hand turns about the face's centre. */
    private static void watchObject(ArrayNode objects, String name, String picture, String hand, int left, int top, int width, int height) {
        ObjectNode object = objects.addObject().put("name", name).put("type", "image");
        object.putArray("position").add(String.valueOf(left)).add(String.valueOf(top)).add(String.valueOf(width)).add(String.valueOf(height));
        object.putObject("resources").put("image", picture);
        if (hand != null) {
            object.put("hand", hand);
            object.putArray("center").add("160").add("160");
        }
    }

    /** A transparent PNG holding a filled disc (with a ring) or a filled bar. */
    private static void zipPicture(ZipOutputStream zip, String name, int width, int height, Color fill, Color mark, boolean disc) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        if (disc) {
            graphics.setColor(mark);
            graphics.fillOval(0, 0, width, height);
            graphics.setColor(fill);
            graphics.fillOval(8, 8, width - 16, height - 16);
        } else {
            graphics.setColor(mark);
            graphics.fillRect(0, 0, width, height);
        }
        graphics.dispose();
        zip.putNextEntry(new ZipEntry(name));
        ImageIO.write(image, "png", zip);
        zip.closeEntry();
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
