package com.allalix.app_tools.error.entity;

import java.util.ArrayList;
import java.util.List;

/** One row of wrong-question tags: its type (难度, 题型, 错题来源) and the choices under it. */
public class QuesFilterOption {

    private String type = "";
    private List<String> option = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The choices; a difficulty row that the filters give none for offers the difficulty levels. */
    public List<String> getOption() {
        if (option.isEmpty() && "难度".equals(type)) {
            return MasterEnum.names();
        }
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    /** The difficulty levels of a wrong question (WrongQues.difficulty); 0 is not set yet. */
    public enum MasterEnum {
        NONE(0, ""),
        EASY(1, "容易"),
        FAIRLY_EASY(2, "较易"),
        MEDIUM(3, "中等"),
        FAIRLY_HARD(4, "较难"),
        HARD(5, "困难");

        private final int code;
        private final String name;

        MasterEnum(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public static MasterEnum getMasterByCode(int code) {
            for (MasterEnum master : values()) {
                if (master.code == code) {
                    return master;
                }
            }
            return NONE;
        }

        public static MasterEnum getMasterByName(String name) {
            for (MasterEnum master : values()) {
                if (master.name.equals(name)) {
                    return master;
                }
            }
            return NONE;
        }

        static List<String> names() {
            List<String> names = new ArrayList<>();
            for (MasterEnum master : values()) {
                if (master != NONE) {
                    names.add(master.name);
                }
            }
            return names;
        }
    }
}
