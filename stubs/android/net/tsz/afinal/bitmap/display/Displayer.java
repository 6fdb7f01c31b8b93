package net.tsz.afinal.bitmap.display;

public interface Displayer {
}
