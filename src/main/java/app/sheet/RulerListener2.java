package app.sheet;

import com.valroro.wordprocessor.DocumentRuler;

/**
 * Handles the ruler used by word processor
 * documents
 */
public interface RulerListener2 extends RulerListener {

    /**
     * Sets the ruler used in the document
     *
     * @param ruler The document ruler
     */
    void setRuler(DocumentRuler ruler);
}
