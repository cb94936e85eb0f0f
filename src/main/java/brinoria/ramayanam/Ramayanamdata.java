/*
 * Holds one story's values, set once by the constructor. There are no setters, and is_bookmark has
 * no getter.
 */
package brinoria.ramayanam;

/**
 * One story row of ramatable1.
 */
public class Ramayanamdata {
    int sid;
    String kandam;
    String thalaippu;
    String kathai;
    String img_id;
    String is_bookmark;

    public Ramayanamdata(int sid, String kandam, String thalaippu, String kathai, String image, String is_bookmark) {
        this.sid = sid;
        this.kandam = kandam;
        this.thalaippu = thalaippu;
        this.kathai = kathai;
        // The constructor's image argument is kept in the field img_id.
        this.img_id = image;
        this.is_bookmark = is_bookmark;
    }

    public int getSid() {
        return sid;
    }

    public String getKandam() {
        return kandam;
    }

    public String getThalaippu() {
        return thalaippu;
    }

    public String getKathai() {
        return kathai;
    }

    public String getImg_id() {
        return img_id;
    }
}
