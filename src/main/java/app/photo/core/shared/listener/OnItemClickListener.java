package app.photo.core.shared.listener;

/**
 * Told of taps on a grid cell, by adapter position.
 */
public interface OnItemClickListener {

    void onItemSelected(int position);

    void onItemClick(int position);
}
