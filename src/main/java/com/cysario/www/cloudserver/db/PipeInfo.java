package com.cysario.www.cloudserver.db;

/**
 * A file path handed to the upload pipe, row of PIPE_INFO (PipeInfoDao).
 */
public class PipeInfo {
    private Long id;
    private String filePath;

    public PipeInfo(Long id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
