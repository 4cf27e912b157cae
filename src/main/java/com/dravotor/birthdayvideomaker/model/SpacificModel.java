/*
 * A mutable holder for one quote with its image and two tag strings, hash and hashtag. Each is set
 * and read on its own, and every field starts null.
 */
package com.dravotor.birthdayvideomaker.model;

public class SpacificModel {
    /**
     * The quote text lives in the capitalised Quote field and is reached through getQuote and
     * setQuote.
     */
    String Quote;
    String hash;
    String hashtag;
    String image;

    public String getHash() {
        return this.hash;
    }

    public String getHashtag() {
        return this.hashtag;
    }

    public String getImage() {
        return this.image;
    }

    public String getQuote() {
        return this.Quote;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQuote(String quote) {
        this.Quote = quote;
    }
}
