/*
 * Plain holder pairing a drawable resource id with a title and a short description; it has no
 * setters, so values are fixed at construction.
 */
package brinoria.ramayanam;

public class Tittledata {
    int timg_id;

    public String getDesp() {
        return desp;
    }

    public int getTimg_id() {
        return timg_id;
    }

    public String getTittle() {
        return tittle;
    }

    String tittle;
    String desp;

    /**
     * img_id must be a valid drawable resource, since the adapter passes it straight to
     * setImageResource.
     */
    public Tittledata(int img_id, String title, String desp) {
        this.timg_id = img_id;
        this.tittle = title;
        this.desp = desp;
    }
}
