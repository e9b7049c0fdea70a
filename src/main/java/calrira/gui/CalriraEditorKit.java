/*
 * A styled editor kit whose view factory draws elements named "content" with a label view that may
 * shrink to zero width, so containers need not reserve room for their text. Every other element,
 * and any with a null name, goes to one default styled-kit factory shared by all instances.
 */
package calrira.gui;

import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class CalriraEditorKit extends StyledEditorKit
{
	static class ContentLabelView extends LabelView
	{
		private final CalriraEditorKit editorKit;

		public ContentLabelView(CalriraEditorKit kit, Element elem)
		{
			super(elem);
			editorKit = kit;
		}

		/**
		 * Only the horizontal minimum is changed; the vertical minimum stays the label's own, and
		 * any other axis value throws.
		 */
		public float getMinimumSpan(int axis)
		{
			switch (axis)
			{
				case X_AXIS:
					return 0;

				case Y_AXIS:
					return super.getMinimumSpan(axis);

				default:
					throw new IllegalArgumentException("Invalid axis: " + axis);
			}
		}
	}

	public class ContentViewFactory implements ViewFactory
	{
		public View create(Element elem)
		{
			String kind = elem.getName();
			if (kind != null)
			{
				if (kind.equals("content"))
				{
					return new ContentLabelView(CalriraEditorKit.this, elem);
				}
			}

			return defaultViewFactory.create(elem);
		}
	}

	/**
	 * Fetches the factory for creating the views for the document model.
	 */
	public ViewFactory getViewFactory()
	{
		return viewFactory;
	}

	private ViewFactory viewFactory = new ContentViewFactory();
	private final static ViewFactory defaultViewFactory =
		(new StyledEditorKit()).getViewFactory();
}
