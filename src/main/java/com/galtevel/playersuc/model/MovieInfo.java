package com.galtevel.playersuc.model;

/** A film's details (Xtream get_vod_info); the film and its title are set by the caller. */
public class MovieInfo {
    public Info info;
    /**
     * Transient, so Gson skips it and a server field of the same name never fills it; only
     * setVodChan sets it.
     */
    private transient VodChan vodChan;
    private transient String movieName;

    public static class Info {
        /**
         * All text as sent; none of these are parsed here.
         */
        public String name, plot, genre, director, cast, releasedate, rating, movie_image;
        /** "HH:mm:ss" */
        public String duration;
    }

    public VodChan getVodChan() {
        return vodChan;
    }

    public void setVodChan(VodChan vodChan) {
        this.vodChan = vodChan;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }
}
