package com.velsaren.gesturelauncher.model;

/**
 * One action type of the type grid: its id, a drawable resource and a string resource.
 */
public class TypeGesture {

    /**
     * The action types. getValue is the int stored in Action.type; Home sorts and groups by it.
     */
    public enum Type {
        NONE(0), SETTING(1), APPLICATION(2), SHORTCUT(3), RECENT_TASK(4), INTERNET_ADDRESS(5), LOCK_DEVICE(6),
        CALLS(7), SWITCH(8), HOME(9);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Type id;
    private final int image;
    private final int name;

    public TypeGesture(Type id, int image, int name) {
        this.id = id;
        this.image = image;
        this.name = name;
    }

    /**
     * A value that matches no type gives NONE.
     */
    public static Type convertIntToType(int value) {
        for (Type type : Type.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Type.NONE;
    }

    public Type getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public int getName() {
        return name;
    }
}
