package com.galtevel.playersuc.model;

import java.util.List;

/** All channels' programme guide (xmltv.php, served as JSON). */
public class EpgResult {
    /**
     * Null when the answer has no "programmes" key.
     */
    public List<EpgProgrammeInfo> programmes;
}
